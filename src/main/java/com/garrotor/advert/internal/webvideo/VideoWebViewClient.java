/*
 * Marker WebViewClient type that VideoWebView.setWebViewClient requires; it adds no behavior.
 */
package com.garrotor.advert.internal.webvideo;

import android.webkit.WebViewClient;

public class VideoWebViewClient extends WebViewClient {
}
