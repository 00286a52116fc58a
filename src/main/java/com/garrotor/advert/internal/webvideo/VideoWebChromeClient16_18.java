package com.garrotor.advert.internal.webvideo;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * Video playback support in a WebView for Android API 16-18
 * 
 * 
 */
public class VideoWebChromeClient16_18 extends VideoWebChromeClient11_15 {
    public VideoWebChromeClient16_18(VideoWebChromeClient webChromeClient) {
        super(webChromeClient);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // cancel the timer
        TimerFix timerFix = TimerFix.getInstance();
        timerFix.cancelTimer();
        super.onShowCustomView(view, callback);
    }
}
