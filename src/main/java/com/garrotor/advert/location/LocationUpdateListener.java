package com.garrotor.advert.location;

import android.location.Location;

/**
 * Receives each location. The handlers here pass refreshDone false for last-known fixes.
 */
interface LocationUpdateListener {

    /**
     * When a location is updated
     * @param location the location object
     */
    void onLocationUpdated(Location location, boolean refreshDone, LocationHandler.LocationHandlerType type);

}
