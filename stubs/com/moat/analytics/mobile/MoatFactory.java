package com.moat.analytics.mobile;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in for the Moat viewability SDK (not served): creates trackers that track nothing.
 */
public class MoatFactory {

    public static MoatFactory create(final Activity activity) {
        return new MoatFactory();
    }

    public WebAdTracker createWebDisplayTracker(final WebView webView) {
        return new WebAdTracker();
    }
}
