/*
 * Holds one process-wide flag for whether an ad is expanded, read and written through synchronized
 * static accessors.
 */
package com.garrotor.advert.internal;

public class GlobalState {
    public static boolean adExpanded = false;

    public static synchronized void setAdExpanded(boolean active) {
        adExpanded = active;
    }

    public static synchronized boolean getAdExpanded() {
        return adExpanded;
    }
}
