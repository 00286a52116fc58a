package com.garrotor.advert.internal.webvideo;

import com.garrotor.advert.internal.Logger;
import com.garrotor.advert.internal.RemoveParentTask;

/**
 * Takes the video web view out of its parent and destroys it.
 */
public class VideoWebViewDestroyTask implements VideoWebViewTask {
    @Override
    public void process(final VideoWebView webView) {
        Logger.logDebug("Destroying video web view " + webView.hashCode());
        new RemoveParentTask(webView).run();
        if (!webView.isDestroyed()) {
            webView.destroy();
        }
    }
}
