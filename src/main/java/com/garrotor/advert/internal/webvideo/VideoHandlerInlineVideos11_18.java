/*
 * For API 11 to 18: adds cleanup after the inherited destroy.
 */
package com.garrotor.advert.internal.webvideo;

public class VideoHandlerInlineVideos11_18 extends VideoHandlerInlineVideos {

	public VideoHandlerInlineVideos11_18(VideoWebView webView) {
		super(webView);
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		// Runs after the base teardown: memory cleanup first, then removal of inline players from
		// the application's audio manager.
		new VideoWebViewCleanMemoryAPI11_18().process(webView);
		Reflection.clearAudioManagerInlineVideos(webView.getContext().getApplicationContext());
    }
}
