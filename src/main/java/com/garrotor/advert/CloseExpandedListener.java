package com.garrotor.advert;

/**
 * Listener that is called to close the currently expanded ad.
 */
public interface CloseExpandedListener {
	/**
	 * Called to close the currently expanded ad.
	 */
	public void closeExpandedAd();
}
