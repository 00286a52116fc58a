package com.garrotor.advert;

/**
 * Listener for the outcome of an inline ad request.
 */
public interface AdListener {
	void onAdLoaded(AdResponse response);

	void onNoAdReturned(AdResponse response);

	void onAdError(AdError error);

	void onAdPageFinished();
}
