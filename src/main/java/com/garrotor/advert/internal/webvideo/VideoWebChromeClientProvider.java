/*
 * Calls that a chrome client makes to an API-specific fullscreen video handler: show and hide
 * requests, then attaching, removing, pausing and showing controls for the fullscreen view.
 */
package com.garrotor.advert.internal.webvideo;

import android.view.View;
import android.webkit.WebChromeClient;

public interface VideoWebChromeClientProvider {
	void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
	void onHideCustomView();
	boolean addFullscreenVideoView(FullscreenVideoActivity fullscreen);
	void removeFullscreenVideoView();
	void pauseFullscreenVideoView();
	void showFullscreenMediaControls();
}
