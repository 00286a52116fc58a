package com.belronor.android.framework.map;

import com.google.android.gms.maps.GoogleMap;

/**
 * The base map types of the map view.
 */
public enum WSIMapType {
    NORMAL(GoogleMap.MAP_TYPE_NORMAL),
    TERRAIN(GoogleMap.MAP_TYPE_TERRAIN),
    HYBRID(GoogleMap.MAP_TYPE_HYBRID),
    SATELLITE(GoogleMap.MAP_TYPE_SATELLITE),
    NONE(GoogleMap.MAP_TYPE_NONE);

    private final int mGoogleMapType;

    WSIMapType(final int googleMapType) {
        mGoogleMapType = googleMapType;
    }

    int getGoogleMapType() {
        return mGoogleMapType;
    }

    static WSIMapType fromGoogleMapType(final int googleMapType) {
        for (WSIMapType type : values()) {
            if (type.mGoogleMapType == googleMapType) {
                return type;
            }
        }
        return NONE;
    }
}
