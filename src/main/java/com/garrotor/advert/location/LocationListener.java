package com.garrotor.advert.location;

import android.location.Location;

/**
 * Interface for notifying the user about new geolocation data.
 */

public interface LocationListener {
    /**
     * Receives each location the proxy handles. Fixes that are not final already carry a corrected
     * time.
     */
    public void onLocationUpdated(Location loc);
}
