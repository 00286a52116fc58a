/*
 * Task that focuses the web view and then resumes it; the resume has effect only if the view was
 * paused.
 */
package com.garrotor.advert.internal.webvideo;

import com.garrotor.advert.internal.Logger;

public class VideoWebViewResumeTask implements VideoWebViewTask {
    @Override
    public void process(VideoWebView webView) {
        Logger.logDebug("Resuming video web view " + webView.hashCode());
        webView.requestFocus();
        webView.resume();
    }
}
