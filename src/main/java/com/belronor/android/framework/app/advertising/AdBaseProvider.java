package com.belronor.android.framework.app.advertising;

/**
 * What banner and interstitial ad providers share: the ad targeting adds its keys to the requests of either.
 */
public abstract class AdBaseProvider {
}
