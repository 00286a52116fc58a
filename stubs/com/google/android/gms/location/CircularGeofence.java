/* Part of the Google Play services location stand-in: the geofence that Geofence.Builder builds. */
package com.google.android.gms.location;

import android.location.Location;

final class CircularGeofence implements Geofence {
    private final String mRequestId;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    final int mTransitionTypes;

    CircularGeofence(final String requestId, final double latitude, final double longitude, final float radius,
            final int transitionTypes) {
        mRequestId = requestId;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mTransitionTypes = transitionTypes;
    }

    @Override
    public String getRequestId() {
        return mRequestId;
    }

    boolean contains(final Location location) {
        final float[] distance = new float[1];
        Location.distanceBetween(mLatitude, mLongitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= mRadius;
    }
}
