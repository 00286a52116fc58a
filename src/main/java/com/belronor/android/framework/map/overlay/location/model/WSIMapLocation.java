package com.belronor.android.framework.map.overlay.location.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A location as the map shows it: a named point.
 */
public class WSIMapLocation {

    private final String mName;
    private final LatLng mGeoPoint;

    public WSIMapLocation(final String name, final LatLng geoPoint) {
        mName = name;
        mGeoPoint = geoPoint;
    }

    public String getName() {
        return mName;
    }

    public LatLng getGeoPoint() {
        return mGeoPoint;
    }
}
