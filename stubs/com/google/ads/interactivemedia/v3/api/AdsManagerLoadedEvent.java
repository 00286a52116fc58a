/*
 * Stand-in for the Google IMA SDK's "ads manager loaded" event (never sent: the stand-in loads no ads).
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {

    AdsManager getAdsManager();
}
