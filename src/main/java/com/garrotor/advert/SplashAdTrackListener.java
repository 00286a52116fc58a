package com.garrotor.advert;

/**
 * Splash listener whose failure callback also carries the AdTrack parameters.
 */
public interface SplashAdTrackListener extends SplashAdListener{
	/**
	 * Called when failed to receive an ad
	 * 
	 * @param adTrackParams
	 *            - The AdTrack parameters
	 */
	void onAdFailed(IAdTrackParams adTrackParams);
}
