package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.os.Parcelable;

import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Tells whether an overlay item, as drawn, touches a region of the map.
 */
public interface GeoOverlayItemRegionMatcher extends Parcelable {

    boolean isInRegion(GeoOverlayItem geoOverlayItem, LatLngBounds region, WSIMapProjection mapProjection, int zoom,
            Context context);
}
