/*
 * Single operation applied to a VideoWebView, implemented by tasks such as pause, resume and
 * memory cleaning.
 */
package com.garrotor.advert.internal.webvideo;

public interface VideoWebViewTask {
    void process(VideoWebView webView);
}
