package com.belronor.android.framework.map;

/**
 * A geo-data overlay shown over the map.
 */
public interface WSIMapGeoOverlay {

    String getName();

    String getOverlayIdentifier();
}
