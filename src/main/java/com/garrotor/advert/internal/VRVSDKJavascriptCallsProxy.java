package com.garrotor.advert.internal;

import android.webkit.JavascriptInterface;

import com.garrotor.advert.VRVSDKJavascriptInterface;

/**
 * The object registered as <code>inova_android_vrvsdk</code>: hands each JavaScript call to the bridge.
 */
public class VRVSDKJavascriptCallsProxy implements VRVSDKJavascriptInterface {

    private final VRVSDKJavascriptInterface delegate;

    public VRVSDKJavascriptCallsProxy(final VRVSDKJavascriptInterface delegate) {
        this.delegate = delegate;
    }

    @JavascriptInterface
    @Override
    public void canOpen(final String url, final String callback) {
        delegate.canOpen(url, callback);
    }

    @JavascriptInterface
    @Override
    public void share(final String service, final String text, final String url, final String imageUrl, final String callback) {
        delegate.share(service, text, url, imageUrl, callback);
    }

    @Override
    public void handleDownload(final String service, final String text, final String url, final String imageUrl, final String callback) {
        delegate.handleDownload(service, text, url, imageUrl, callback);
    }

    @Override
    public void runShareIntent(final String service, final String text, final String url, final String imageFullPath, final String callback) {
        delegate.runShareIntent(service, text, url, imageFullPath, callback);
    }

    @JavascriptInterface
    @Override
    public void scheduleLocalNotification(final String text, final String date, final String callback) {
        delegate.scheduleLocalNotification(text, date, callback);
    }

    @JavascriptInterface
    @Override
    public void setWindowTransparent(final String callback) {
        delegate.setWindowTransparent(callback);
    }

    @JavascriptInterface
    @Override
    public void onSubscribeScrollDataListener(final String callback) {
        delegate.onSubscribeScrollDataListener(callback);
    }

    @JavascriptInterface
    @Override
    public void onUnsubscribeScrollDataListener(final String callback) {
        delegate.onUnsubscribeScrollDataListener(callback);
    }

    @JavascriptInterface
    @Override
    public void sendScrollDataEvent(final String containerSize, final String scrollData) {
        delegate.sendScrollDataEvent(containerSize, scrollData);
    }

    @JavascriptInterface
    @Override
    public void getMediaPlaybackRequiresUserAction(final String callback) {
        delegate.getMediaPlaybackRequiresUserAction(callback);
    }
}
