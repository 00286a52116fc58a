/* Stand-in for Google Play services ads' BaseAdView: the banner view's listener, ad unit and lifecycle, shared by AdView and PublisherAdView. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;
    private String mAdUnitId;
    private boolean mDestroyed;

    protected BaseAdView(final Context context) {
        super(context);
    }

    public void setAdListener(final AdListener adListener) {
        mAdListener = adListener;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    public void setAdUnitId(final String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    protected boolean isDestroyed() {
        return mDestroyed;
    }

    /** Runs a load on the next main-looper turn, as the real SDK answers asynchronously. */
    protected void loadLater(final boolean sizeSet, final Runnable load) {
        if (!sizeSet || mAdUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        mHandler.post(load);
    }

    /** Reports a failed load to the listener unless the view was destroyed. */
    protected void failLoad(final int errorCode) {
        if (!mDestroyed && mAdListener != null) {
            mAdListener.onAdFailedToLoad(errorCode);
        }
    }
}
