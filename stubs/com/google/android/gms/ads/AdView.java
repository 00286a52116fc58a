/* Stand-in for Google Play services ads' AdView (AdMob banner): no ad server, so every load ends in a posted onAdFailedToLoad(ERROR_CODE_NO_FILL). */
package com.google.android.gms.ads;

import android.content.Context;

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
                failLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
