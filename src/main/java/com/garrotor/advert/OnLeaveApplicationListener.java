package com.garrotor.advert;

/**
 * Listener called when an ad opens another application.
 */
public interface OnLeaveApplicationListener {
	void onLeaveApplication();
}
