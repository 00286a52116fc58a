/*
 * Implemented by the hosting context; the banner registers itself here and later clears the
 * registration by passing null.
 */
package com.garrotor.advert.mediation;

public interface VerveAdHandler {

    void setVerveActivityListener(VerveActivityListener listener);

}
