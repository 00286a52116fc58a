package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A marker item is in the region when its icon, centred on its position, meets it.
 */
class MarkerGeoOverlayItemRegionMatcherImpl extends AbstractStatelessParcelable implements GeoOverlayItemRegionMatcher {

    static final GeoOverlayItemRegionMatcher INSTANCE = new MarkerGeoOverlayItemRegionMatcherImpl();

    public static final Parcelable.Creator<GeoOverlayItemRegionMatcher> CREATOR =
            new Parcelable.Creator<GeoOverlayItemRegionMatcher>() {
                @Override
                public GeoOverlayItemRegionMatcher createFromParcel(final Parcel source) {
                    return INSTANCE;
                }

                @Override
                public GeoOverlayItemRegionMatcher[] newArray(final int size) {
                    return new GeoOverlayItemRegionMatcher[size];
                }
            };

    @Override
    public boolean isInRegion(final GeoOverlayItem geoOverlayItem, final LatLngBounds region,
            final WSIMapProjection mapProjection, final int zoom, final Context context) {
        final Drawable drawable = geoOverlayItem.asMarkerGeoOverlayItem().getDrawable(context);
        final PointF point = new PointF();
        mapProjection.toOnScreenCoordinates(geoOverlayItem.getGeoObject().getPosition(), point);
        final float halfWidth = drawable.getIntrinsicWidth() / 2f;
        final float halfHeight = drawable.getIntrinsicHeight() / 2f;
        final RectF regionRect = new RectF();
        GeoOverlayItemGeometry.toScreenRect(region, mapProjection, regionRect);
        return RectF.intersects(regionRect,
                new RectF(point.x - halfWidth, point.y - halfHeight, point.x + halfWidth, point.y + halfHeight));
    }
}
