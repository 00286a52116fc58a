package com.belronor.android.framework.map.overlay;

import android.graphics.PointF;

import com.google.android.gms.maps.model.LatLng;

/**
 * Geographic position to on-screen pixel of the map being drawn.
 */
public interface WSIMapProjection {

    void toOnScreenCoordinates(LatLng geoPoint, PointF onScreenPoint);

    boolean isReleased();
}
