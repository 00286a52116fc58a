package com.belronor.android.framework.map.overlay;

/**
 * What a geo callout may ask of the map.
 */
public interface WSIMapController {

    void dismissMapGeoCallout(boolean animated);
}
