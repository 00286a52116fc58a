package com.garrotor.advert.internal.webvideo;

import android.content.Context;

public class VideoHandlerFullscreenBelowKitkat extends VideoHandlerFullscreen {
	
	private Context context;
	private VideoWebChromeClient client2;
	
	public VideoHandlerFullscreenBelowKitkat(Context context, VideoWebChromeClient client) {
		super(client);
		this.context = context;
		this.client2 = client;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Reflection.clearAudioManagerFullscreenVideos(context);
		
		VideoWebView videoWebView = client2.getWebView();
		if (videoWebView != null) {
			Reflection.clearAudioManagerFullscreenVideos(videoWebView.getContext());
		}
		Reflection.clearAudioManagerFullscreenVideos(context.getApplicationContext());
	}
}
