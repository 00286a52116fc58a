package com.belronor.android.weather.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The application's web view: pages and their links open inside it.
 */
public class WSIWebView extends WebView {

    public WSIWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
    }
}
