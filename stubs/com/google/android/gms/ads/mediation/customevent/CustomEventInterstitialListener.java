package com.google.android.gms.ads.mediation.customevent;

/**
 * Stand-in for Google Play services ads' CustomEventInterstitialListener (not served): how an interstitial custom
 * event reports to the DFP host.
 */
public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
