/*
 * Global-layout listener that asks the AdView's MRAID bridge, through a notifier, to recompute its
 * default position. The AdView is held only weakly, and the callback does nothing once the view
 * has been collected or when it has no bridge.
 */
package com.garrotor.advert.internal;

import android.view.ViewTreeObserver;

import com.garrotor.advert.AdView;

import java.lang.ref.WeakReference;

/**
 * Updates the MRAID default position of an AdView on global layout changes.
 */
public class MRAIDUpdateDefaultPosition implements ViewTreeObserver.OnGlobalLayoutListener {

    private WeakAdViewNotifier notifier;

    public MRAIDUpdateDefaultPosition(AdView adView) {
        final WeakReference<AdView> ref = new WeakReference<AdView>(adView);
        this.notifier = new WeakAdViewNotifier(adView) {

            @Override
            protected void onNotify() {
                AdView adView = ref.get();
                if (adView != null) {

                    MRAIDBridge mraidBridge = adView.getMraidBridge();
                    if (mraidBridge != null) {
                        mraidBridge.updateDefaultPosition();
                    }
                }
            }
        };
    }

    @Override
    public void onGlobalLayout() {
        notifier.notifyChanged();
    }

}
