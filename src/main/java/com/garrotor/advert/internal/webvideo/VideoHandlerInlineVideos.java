/*
 * Inline video handling that runs every lifecycle call as a task on the stored web view.
 */
package com.garrotor.advert.internal.webvideo;

public class VideoHandlerInlineVideos implements VideoHandler {
	
	protected VideoWebView webView;
	
	public VideoHandlerInlineVideos(VideoWebView webView) {
		this.webView = webView;
	}
	
	@Override
	public void onResume() {
		runTask(new VideoWebViewResumeTask());
	}
	
	@Override
	public void onPause(boolean appPaused, boolean activityFinishing, int activityChanges) {
		runTask(new VideoWebViewPauseTask());
	}
    
    @Override
    public void onDestroy() {
    	// The web view is paused first if needed, so the destroy task always runs on a paused
    	// view.
    	if (!webView.isPaused()) {
    		webView.pause();
    	}
    	
    	runTask(new VideoWebViewDestroyTask());
    }
    
    /**
     * Single point through which every task reaches the web view.
     */
    protected void runTask(VideoWebViewTask task) {
		task.process(webView);
	}
}
