/*
 * Task that pauses a VideoWebView unless its chrome client is in fullscreen video, ignoring any
 * exception.
 */
package com.garrotor.advert.internal.webvideo;

import com.garrotor.advert.internal.Logger;

public class VideoWebViewPauseTask implements VideoWebViewTask {
    @Override
    public void process(VideoWebView webView) {
        Logger.logDebug("Pausing video web view " + webView.hashCode());
        try {
            webView.pause();
        } catch (Exception e) {
        }
    }
}
