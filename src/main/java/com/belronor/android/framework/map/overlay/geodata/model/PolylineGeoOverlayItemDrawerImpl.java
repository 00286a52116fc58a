package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.map.overlay.RenderOverlayTaskCallback;
import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.google.android.gms.maps.model.LatLng;

/**
 * Draws a polyline item as a plain line of its colour, width and effect.
 */
class PolylineGeoOverlayItemDrawerImpl extends AbstractStatelessParcelable implements GeoOverlayItemDrawer {

    static final GeoOverlayItemDrawer INSTANCE = new PolylineGeoOverlayItemDrawerImpl();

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
        final PolylineGeoOverlayItem item = (PolylineGeoOverlayItem) geoOverlayItem;
        final Paint paint = GeoDataModelUtilityStuff.PAINT_INSTANCES_POOL.takeInstance();
        final Path path = GeoDataModelUtilityStuff.PATH_INSTANCES_POOL.takeInstance();
        final PointF point = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
        try {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth((float) (item.getLineWidth(context.getResources()) * bitmapToScreenPixelsScaleFactor));
            paint.setColor(item.getLineColor(context));
            paint.setPathEffect(item.getLineEffect());
            boolean first = true;
            for (LatLng latLng : item.getGeoObject().asPolylineGeoObject().getPoints()) {
                if (renderOverlayTaskCallback.isCanceled()) {
                    return;
                }
                mapProjection.toOnScreenCoordinates(latLng, point);
                final float x = (float) (point.x * bitmapToScreenPixelsScaleFactor);
                final float y = (float) (point.y * bitmapToScreenPixelsScaleFactor);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        } finally {
            GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(point);
            GeoDataModelUtilityStuff.PATH_INSTANCES_POOL.notifyInstanceNotInUse(path);
            GeoDataModelUtilityStuff.PAINT_INSTANCES_POOL.notifyInstanceNotInUse(paint);
        }
    }
}
