/*
 * Single orientation check, implemented by MRAIDOrientationHandler to apply a forced orientation.
 */
package com.garrotor.advert.internal;

public interface OrientationHandlerInterface {

    public void checkOrientation();
}
