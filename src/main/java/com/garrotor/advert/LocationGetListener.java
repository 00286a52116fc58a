package com.garrotor.advert;

import android.location.Location;

/**
 * Listener that is called when a location request has finished
 */
public interface LocationGetListener {
	/**
	 * Called when a location request has finished.
	 */
	void onLocationRequestFinished(Location location);
}
