package com.belronor.android.framework.map.settings.geodata;

/**
 * Decides which parsed geo objects of an overlay are kept.
 */
public interface GeoOverlayFilter {

    boolean filter(Object geoObject);
}
