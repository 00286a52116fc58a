package com.belronor.android.framework.map.overlay.dataprovider;

import com.belronor.android.framework.map.overlay.geodata.model.GeoObject;
import com.belronor.android.framework.map.settings.geodata.GeoOverlayFilter;
import com.google.android.gms.maps.model.LatLng;

/**
 * Keeps the geo objects within a radius (miles, great-circle distance) of a centre: the settings' lightning clip
 * region.
 */
class ClipRegionGeoOverlayFilter implements GeoOverlayFilter {

    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final LatLng mCenter;
    private final double mRadiusMiles;

    ClipRegionGeoOverlayFilter(final LatLng center, final double radiusMiles) {
        mCenter = center;
        mRadiusMiles = radiusMiles;
    }

    @Override
    public boolean filter(final Object geoObject) {
        final LatLng position = ((GeoObject) geoObject).getPosition();
        if (position == null) {
            return false;
        }
        final double dLat = Math.toRadians(position.latitude - mCenter.latitude);
        final double dLon = Math.toRadians(position.longitude - mCenter.longitude);
        final double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(mCenter.latitude))
                * Math.cos(Math.toRadians(position.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1, Math.sqrt(a))) <= mRadiusMiles;
    }
}
