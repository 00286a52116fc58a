package com.belronor.android.framework.app.weather;

import com.google.android.gms.maps.model.LatLng;

/**
 * Lightning strike geometry.
 */
public final class LightningStrike {

    private LightningStrike() {
    }

    /**
     * Whether the point lies within the angle (degrees of arc on the earth's surface) of the centre.
     */
    public static boolean isInRange(final double latitude, final double longitude, final LatLng center,
            final double radiusDegrees) {
        final double lat1 = Math.toRadians(latitude);
        final double lat2 = Math.toRadians(center.latitude);
        final double dLat = lat2 - lat1;
        final double dLng = Math.toRadians(center.longitude - longitude);
        final double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        final double angle = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return Math.toDegrees(angle) <= radiusDegrees;
    }
}
