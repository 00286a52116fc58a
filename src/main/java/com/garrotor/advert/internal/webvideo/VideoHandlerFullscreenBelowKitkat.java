/*
 * Runs the base fullscreen teardown, then removes fullscreen HTML5 players from the audio managers
 * of three contexts.
 */
package com.garrotor.advert.internal.webvideo;

import android.content.Context;

public class VideoHandlerFullscreenBelowKitkat extends VideoHandlerFullscreen {
	
	private Context context;
	/**
	 * Holds the same client as the parent, whose field is private.
	 */
	private VideoWebChromeClient chromeClient;
	
	public VideoHandlerFullscreenBelowKitkat(Context context, VideoWebChromeClient client) {
		super(client);
		this.context = context;
		this.chromeClient = client;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The sweep runs in turn on this context, on the web view's context and on the application
		// context.
		Reflection.clearAudioManagerFullscreenVideos(context);
		
		VideoWebView videoWebView = chromeClient.getWebView();
		if (videoWebView != null) {
			Reflection.clearAudioManagerFullscreenVideos(videoWebView.getContext());
		}
		Reflection.clearAudioManagerFullscreenVideos(context.getApplicationContext());
	}
}
