package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * A plain polyline is in the region when one of its segments crosses it.
 */
class PolylineGeoOverlayItemRegionMatcherImpl extends AbstractStatelessParcelable implements GeoOverlayItemRegionMatcher {

    static final GeoOverlayItemRegionMatcher INSTANCE = new PolylineGeoOverlayItemRegionMatcherImpl();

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
        final List<com.google.android.gms.maps.model.LatLng> points =
                geoOverlayItem.getGeoObject().asPolylineGeoObject().getPoints();
        final RectF rect = new RectF();
        GeoOverlayItemGeometry.toScreenRect(region, mapProjection, rect);
        final PointF previous = new PointF();
        final PointF current = new PointF();
        for (int i = 0; i < points.size(); i++) {
            mapProjection.toOnScreenCoordinates(points.get(i), current);
            if (i > 0 && GeoOverlayItemGeometry.segmentIntersects(rect, previous, current)) {
                return true;
            }
            previous.set(current);
        }
        return false;
    }
}
