package com.garrotor.advert.internal;

import android.os.Handler;
import android.os.Looper;

import com.garrotor.advert.AdView;

import java.lang.ref.WeakReference;

/**
 * Folds bursts of view-tree notifications into one {@link #onNotify()} on the main thread, while the AdView lives.
 */
public abstract class WeakAdViewNotifier {
    private static final long DELAY_MS = 100;

    private final WeakReference<AdView> adViewRef;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean pending = false;

    public WeakAdViewNotifier(final AdView adView) {
        adViewRef = new WeakReference<>(adView);
    }

    public void notifyChanged() {
        if (!pending && adViewRef.get() != null) {
            pending = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pending = false;
                    onNotify();
                }
            }, DELAY_MS);
        }
    }

    protected abstract void onNotify();
}
