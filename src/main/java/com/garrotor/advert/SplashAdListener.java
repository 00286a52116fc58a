package com.garrotor.advert;

/**
 * Listener for a splash ad.
 */
public interface SplashAdListener {
	/** Called when no splash ad could be shown */
	void onAdFailed();

	/** Called when the splash ad has been shown and closed */
	void onAdFinished();
}
