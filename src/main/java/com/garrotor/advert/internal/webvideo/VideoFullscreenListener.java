/*
 * Callbacks for a video entering and leaving fullscreen; FullscreenVideoActivity finishes itself
 * on close.
 */
package com.garrotor.advert.internal.webvideo;

public interface VideoFullscreenListener {

	void onFullscreenOpened();
	
	void onFullscreenClosed();
}
