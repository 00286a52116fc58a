package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.map.overlay.RenderOverlayTaskCallback;
import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * Draws a marker item's icon centred on its position (storm cells, lightning).
 */
class EWSDStormCellOverlayItemDrawerImpl extends AbstractStatelessParcelable implements GeoOverlayItemDrawer {

    static final GeoOverlayItemDrawer INSTANCE = new EWSDStormCellOverlayItemDrawerImpl();

    public static final Parcelable.Creator<GeoOverlayItemDrawer> CREATOR = new Parcelable.Creator<GeoOverlayItemDrawer>() {
        @Override
        public GeoOverlayItemDrawer createFromParcel(final Parcel source) {
            return INSTANCE;
        }

        @Override
        public GeoOverlayItemDrawer[] newArray(final int size) {
            return new GeoOverlayItemDrawer[size];
        }
    };

    @Override
    public void draw(final GeoOverlayItem geoOverlayItem, final int zoom, final WSIMapProjection mapProjection,
            final RenderOverlayTaskCallback renderOverlayTaskCallback, final Canvas canvas,
            final double bitmapToScreenPixelsScaleFactor, final WSIMapSettingsHolder settingsManager,
            final Context context) {
        if (renderOverlayTaskCallback.isCanceled()) {
            return;
        }
        final Drawable drawable = geoOverlayItem.asMarkerGeoOverlayItem().getDrawable(context);
        final PointF point = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
        try {
            mapProjection.toOnScreenCoordinates(geoOverlayItem.getGeoObject().getPosition(), point);
            final int halfWidth = (int) (drawable.getIntrinsicWidth() * bitmapToScreenPixelsScaleFactor / 2);
            final int halfHeight = (int) (drawable.getIntrinsicHeight() * bitmapToScreenPixelsScaleFactor / 2);
            final int x = (int) (point.x * bitmapToScreenPixelsScaleFactor);
            final int y = (int) (point.y * bitmapToScreenPixelsScaleFactor);
            drawable.setBounds(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
            drawable.draw(canvas);
        } finally {
            GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(point);
        }
    }
}
