/*
 * Fullscreen handling that works entirely through the chrome client, from API 19 up.
 */
package com.garrotor.advert.internal.webvideo;

public class VideoHandlerFullscreen implements VideoHandler {

	private VideoWebChromeClient client;
	
	public VideoHandlerFullscreen(VideoWebChromeClient client) {
		this.client = client;
	}
	
	@Override
	public void onResume() {
		// Resume is applied to the web view behind the client, and skipped once the client has no
		// web view.
		VideoWebView videoWebView = client.getWebView();
		if (videoWebView != null) {
			new VideoWebViewResumeTask().process(videoWebView);
		}
	}
	
	@Override
	public void onPause(boolean appPaused, boolean activityFinishing, int activityChanges) {
		// Only the fullscreen view is paused; all three flags are ignored.
		client.pauseFullscreenVideoView();
	}
	
	@Override
	public void onDestroy() {
		client.removeFullscreenVideoView();
		// The completion listener is cleared so that the client no longer calls back into the
		// finished activity.
		client.setOnCompletionListener(null);
	}
}
