/*
 * Wraps a Google Mobile Ads interstitial so the abstract provider can load, check and show it. The
 * constructor builds the ad; loadAd copies the provider's string params and any targeting into
 * network extras before requesting, isAdExist reports readiness, and doCreateAd replaces the ad
 * instance while reusing one listener.
 */
package com.belronor.android.framework.app.advertising.interstitial;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Map;

/**
 * Provider which allows to display google AdMob ads
 */
@SuppressWarnings("nls")
class InterstitialAdMobAdProvider extends AbstractInterstitialAdProvider {
    
    private InterstitialAd mAdMobInterstitialAd;
    /**
     * Created lazily once and attached to every replacement ad.
     */
    private InterstitialAdListener mAdMobAdListener;
    
    InterstitialAdMobAdProvider(Context context, String code, int pollingIntervalSeconds, InterstitialAdProviderType type) {
        super(context, code, pollingIntervalSeconds, type);
        
        mAdMobInterstitialAd = createAd();
    }

    @Override
    public void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        
        Bundle admobExtras = new Bundle();
        // Null params leave the extras empty.
        if (getAdParams() != null) {
            for (Map.Entry<String, String> item : getAdParams().entrySet()) {
                admobExtras.putString(item.getKey(), item.getValue());
            }
        }

        // Runs after the params are copied, so the targeting step receives a bundle already
        // holding them.
        if (getAdTargetingManager().hasAdTargeting(this)) {
            getAdTargetingManager().addTargeting(this, admobExtras);
        }

        builder.addNetworkExtras(new AdMobExtras(admobExtras));

        mAdMobInterstitialAd.loadAd(builder.build());
    }

    @Override
    public boolean isAdExist() {
        // isLoaded stays false until the requested ad has finished loading.
        return mAdMobInterstitialAd != null &&
                mAdMobInterstitialAd.isLoaded();
    }

    @Override
    protected void doShowAd() {
        mAdMobInterstitialAd.show();
    }

    @Override
    protected void doCreateAd() {
        mAdMobInterstitialAd = createAd();
    }

    private InterstitialAd createAd() {
        // Assigns the field as well as returning it, so the constructor's assignment stores the
        // same instance.
        mAdMobInterstitialAd = new InterstitialAd(getContext());
        mAdMobInterstitialAd.setAdUnitId(getAdTag());
        if (mAdMobAdListener == null) {
            mAdMobAdListener = new InterstitialAdListener();
        }
        mAdMobInterstitialAd.setAdListener(mAdMobAdListener);
        return mAdMobInterstitialAd;
    }

}
