/* Stand-in for Google Play services' LocationRequest: the interval, update count and priority of a fused request. */
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long mInterval = 3600000L;
    long mFastestInterval = 600000L;
    int mNumUpdates = Integer.MAX_VALUE;
    int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setInterval(final long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(final long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setNumUpdates(final int numUpdates) {
        if (numUpdates <= 0) {
            throw new IllegalArgumentException("invalid numUpdates: " + numUpdates);
        }
        mNumUpdates = numUpdates;
        return this;
    }

    public LocationRequest setPriority(final int priority) {
        mPriority = priority;
        return this;
    }
}
