package com.garrotor.advert.internal;

import android.webkit.WebView;

import com.garrotor.advert.AdView;
import com.garrotor.advert.internal.webvideo.VideoWebViewClient;

import java.lang.ref.WeakReference;

/**
 * The ad web view's client: tells the MRAID bridge when the ad's page has loaded and hands the ad's links to the
 * AdView.
 */
public class AdWebViewClient extends VideoWebViewClient {

    public interface PageFinishedListener {
        void onPageFinished(WebView view, String url);
    }

    private final MRAIDBridge bridge;
    private WeakReference<PageFinishedListener> pageFinishedListenerRef = new WeakReference<>(null);

    public AdWebViewClient(final MRAIDBridge bridge) {
        this.bridge = bridge;
    }

    public void setPageFinishedListener(final WeakReference<PageFinishedListener> listenerRef) {
        pageFinishedListenerRef = listenerRef;
    }

    /**
     * The MRAID state the ad takes once its page has loaded; WEBVIEW_DESTROYED keeps the current state.
     */
    public MRAIDBridge.InternalState getMraidLoadedState() {
        return MRAIDBridge.InternalState.DEFAULT;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        PageFinishedListener listener = pageFinishedListenerRef.get();
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
        MRAIDBridge.InternalState current = bridge.getStateType();
        MRAIDBridge.InternalState loaded = getMraidLoadedState();
        if (loaded != MRAIDBridge.InternalState.WEBVIEW_DESTROYED && (current == MRAIDBridge.InternalState.LOADING
                || current == MRAIDBridge.InternalState.EXPANDED_WEBVIEW_LOADING)) {
            bridge.setStateAndNotify(loaded);
            bridge.onReady();
            AdView adView = bridge.getAdViewRef().get();
            if (adView != null && current == MRAIDBridge.InternalState.LOADING) {
                adView.onAdPageFinished();
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        return overrideUrlLoading(view, url);
    }

    /**
     * Opens a link of the ad through its AdView.
     */
    public boolean overrideUrlLoading(final WebView view, final String url) {
        AdView adView = bridge.getAdViewRef().get();
        return adView != null && adView.openAdUrl(url, !(view instanceof ExpandedWebView));
    }
}
