/*
 * Lifecycle calls a host forwards to version-specific video handling, with finishing and
 * configuration-change flags passed on pause.
 */
package com.garrotor.advert.internal.webvideo;

public interface VideoHandler {
		
	void onResume();
	
	void onPause(boolean appPaused, boolean activityFinishing, int activityChanges);
	
	void onDestroy();	
}
