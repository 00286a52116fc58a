/*
 * Below API 11 only destruction acts: it destroys the web view through the destroy task, then runs
 * the API 8 memory cleanup; resume and pause do nothing.
 */
package com.garrotor.advert.internal.webvideo;

public class VideoHandlerOldAndroids implements VideoHandler {
	
	private VideoWebView webView;
    
    public VideoHandlerOldAndroids(VideoWebView webView) {
    	this.webView = webView;
    }
	
	@Override
	public void onResume() {
	}
	
	@Override
	public void onPause(boolean appPaused, boolean activityFinishing, int activityChanges) {
	}
    
    @Override
    public void onDestroy() {
    	new VideoWebViewDestroyTask().process(webView);
    	new VideoWebViewCleanMemoryAPI8().process(webView);
    }
}
