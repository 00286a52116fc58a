/*
 * Stand-in for Google Play services ads' AdView (AdMob banner). No ad server: a load, answered on the next main-looper
 * turn, fills the view with a blank ad of the ad size for a well-formed AdMob ad unit id (onAdLoaded), and ends in
 * onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) for any other id.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class AdView extends BaseAdView {

    private AdSize mAdSize;

    public AdView(final Context context) {
        super(context);
    }

    public void setAdSize(final AdSize adSize) {
        mAdSize = adSize;
    }

    public void loadAd(final AdRequest adRequest) {
        loadLater(mAdSize != null, new Runnable() {
            @Override
            public void run() {
                if (!AdRequest.isAdMobAdUnitId(getAdUnitId())) {
                    failLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                final float density = getResources().getDisplayMetrics().density;
                removeAllViews();
                addView(new View(getContext()), new LayoutParams(Math.round(mAdSize.getWidth() * density),
                        Math.round(mAdSize.getHeight() * density)));
                if (getAdListener() != null) {
                    getAdListener().onAdLoaded();
                }
            }
        });
    }
}
