/*
 * Stand-in for Google Play services ads' InterstitialAd (AdMob). No ad server: a load, answered on the next
 * main-looper turn, is filled with a blank ad for a well-formed AdMob ad unit id (onAdLoaded) and fails with
 * ERROR_CODE_INVALID_REQUEST for any other id. show() shows a loaded ad as a blank full-screen dialog (onAdOpened);
 * closing it (back) reports onAdClosed. An ad is shown once.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(final Context context) {
        mContext = context;
    }

    public void setAdUnitId(final String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(final AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(final AdRequest adRequest) {
        if (mAdUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = AdRequest.isAdMobAdUnitId(mAdUnitId);
                if (mAdListener != null && mLoaded) {
                    mAdListener.onAdLoaded();
                } else if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        final Dialog ad = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
            }
        });
        ad.show();
        if (mAdListener != null) {
            mAdListener.onAdOpened();
        }
    }
}
