package com.moat.analytics.mobile;

/**
 * Stand-in for the Moat web ad tracker (not served): drops the call and reports that it is not tracking.
 */
public class WebAdTracker {

    public boolean track() {
        return false;
    }
}
