/*
 * Chooses implementations by the running API level, checking from newest to oldest so that the
 * first matching branch wins.
 */
package com.garrotor.advert.internal.webvideo;

import android.content.Context;
import android.os.Build;

public class VideoFactory {

	/**
	 * Example: API 17 fails the KitKat check and passes Honeycomb, so it gets
	 * VideoHandlerInlineVideos11_18; API 10 falls through to VideoHandlerOldAndroids.
	 */
	static VideoHandler createInlineHandler(Context context, VideoWebView videoWebView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19
			return new VideoHandlerInlineVideos(videoWebView);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // 11
			return new VideoHandlerInlineVideos11_18(videoWebView);
		} else {
			return new VideoHandlerOldAndroids(videoWebView);
		}
	}
	
	/**
	 * Only two tiers; the pre-KitKat handler also receives the context it needs for its audio
	 * manager sweep.
	 */
	static VideoHandler createFullscreenHandler(Context context, VideoWebChromeClient chromeClient) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19
			return new VideoHandlerFullscreen(chromeClient);
		} else {
			return new VideoHandlerFullscreenBelowKitkat(context, chromeClient);
		}
	}
	
	/**
	 * Four tiers: 19 and up, 16 to 18, 11 to 15, and below 11.
	 */
	static VideoWebChromeClientProvider createChromeClientProvider(VideoWebChromeClient videoWebChromeClient) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19
			return new VideoWebChromeClient19(videoWebChromeClient);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // 16
			return new VideoWebChromeClient16_18(videoWebChromeClient);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // 11
			return new VideoWebChromeClient11_15(videoWebChromeClient);
		} else {
			return new VideoWebChromeClient8(videoWebChromeClient);
		}
	}
	
	/**
	 * Below 16 a plain VideoContext is returned; API 16 and everything above, KitKat included, get
	 * VideoContext16_18.
	 */
	static VideoContext createVideoContext(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { // 16
			return new VideoContext(context);
		} else {
			return new VideoContext16_18(context);
		}
	}
}
