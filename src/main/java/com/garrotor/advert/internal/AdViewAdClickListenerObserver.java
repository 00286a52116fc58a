package com.garrotor.advert.internal;

import com.garrotor.advert.AdClickedListener;

/**
 * Implemented by objects that need the current ad click listener pushed to them.
 */
public interface AdViewAdClickListenerObserver {

	/**
	 * Updates the observer with the ad click listener
	 * @param adClickListener the ad click listener
	 */
	void update(AdClickedListener adClickListener);
}
