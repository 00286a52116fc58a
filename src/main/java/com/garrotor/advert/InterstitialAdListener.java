package com.garrotor.advert;

/**
 * Listener for the outcome of an interstitial ad request.
 */
public interface InterstitialAdListener {
	void onAdReady();

	void onAdFailed(AdError error);

	void onNoAdReturned();
}
