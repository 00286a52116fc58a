package com.garrotor.advert.internal.mraidtypes;

/**
 * Listener for changes of the MRAID orientation properties.
 */
public interface OrientationPropertiesListener {
    void orientationPropertiesChanges(OrientationProperties properties);
}
