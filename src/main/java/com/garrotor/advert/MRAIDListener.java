package com.garrotor.advert;

/**
 * Listener for the MRAID state changes of an ad.
 */
public interface MRAIDListener {
	void onStateChange(MRAIDState newState);

	void onClose(MRAIDState newState);
}
