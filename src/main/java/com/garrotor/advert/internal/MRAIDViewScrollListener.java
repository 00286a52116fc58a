/*
 * Scroll-changed listener that passes the AdView's visibility value to its MRAID bridge through a
 * notifier. The callback holds the AdView weakly and does nothing once the view has been collected
 * or when it has no bridge.
 */
package com.garrotor.advert.internal;

import android.view.ViewTreeObserver;

import com.garrotor.advert.AdView;

import java.lang.ref.WeakReference;

/**
 * A listener for scrolling a view. Reports the AdView's visibility to its MRAID bridge.
 */
public class MRAIDViewScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    private WeakAdViewNotifier notifier;

    public MRAIDViewScrollListener(AdView adView) {
        final WeakReference<AdView> ref = new WeakReference<AdView>(adView);
        this.notifier = new WeakAdViewNotifier(adView) {

            @Override
            protected void onNotify() {
                AdView adView = ref.get();
                if (adView != null) {

                    MRAIDBridge mraidBridge = adView.getMraidBridge();
                    if (mraidBridge != null) {
                        // getVisibility is the view's own VISIBLE, INVISIBLE or GONE flag.
                        mraidBridge.appOnAdViewVisibilityChanged(adView.getVisibility());
                    }
                }
            }
        };
    }

    @Override
    public void onScrollChanged() {
        notifier.notifyChanged();
    }

}
