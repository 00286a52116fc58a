/*
 * Task that forces a VideoWebView to pause even during fullscreen video; it logs first and ignores
 * any exception.
 */
package com.garrotor.advert.internal.webvideo;

import com.garrotor.advert.internal.Logger;

public class VideoWebViewPauseNowTask implements VideoWebViewTask {
    @Override
    public void process(VideoWebView webView) {
        Logger.logDebug("Pausing video web view " + webView.hashCode());
        try {
            webView.pauseNow();
        } catch (Exception e) {
        }
    }
}
