package com.belronor.android.framework.app.advertising.interstitial;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.advertising.AdBaseProvider;
import com.belronor.android.framework.app.advertising.targeting.AdTargetingManager;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.google.android.gms.ads.AdListener;

import java.util.Map;

/**
 * An interstitial ad of one service: loaded ahead, shown at most once per polling interval, then loaded again.
 */
public abstract class AbstractInterstitialAdProvider extends AdBaseProvider {

    protected final String mTag = getClass().getSimpleName();

    private final Context mContext;
    private final String mAdTag;
    private final long mPollingIntervalMs;
    private final InterstitialAdProviderType mType;
    private final AdTargetingManager mAdTargetingManager;
    private Map<String, String> mAdParams;
    private long mLastShownTime;

    /** Reports what the service says about the interstitial. */
    public class InterstitialAdListener extends AdListener {

        @Override
        public void onAdLoaded() {
            if (AppConfigInfo.DEBUG) {
                Log.d(mTag, "onAdLoaded :: " + mAdTag);
            }
        }

        @Override
        public void onAdFailedToLoad(final int errorCode) {
            if (AppConfigInfo.DEBUG) {
                Log.d(mTag, "onAdFailedToLoad :: " + mAdTag + " error " + errorCode);
            }
        }
    }

    protected AbstractInterstitialAdProvider(final Context context, final String code, final int pollingIntervalSeconds,
            final InterstitialAdProviderType type) {
        mContext = context;
        mAdTag = code;
        mPollingIntervalMs = pollingIntervalSeconds * 1000L;
        mType = type;
        mAdTargetingManager = new AdTargetingManager(WSIApp.from(context));
    }

    public abstract void loadAd();

    public abstract boolean isAdExist();

    protected abstract void doShowAd();

    protected abstract void doCreateAd();

    /**
     * Shows the loaded ad unless one was shown within the polling interval, then loads the next one.
     *
     * @return whether an ad was shown
     */
    public boolean showAd() {
        final long now = SystemClock.elapsedRealtime();
        if (!isAdExist() || (mLastShownTime != 0 && now - mLastShownTime < mPollingIntervalMs)) {
            return false;
        }
        mLastShownTime = now;
        doShowAd();
        doCreateAd();
        loadAd();
        return true;
    }

    public Map<String, String> getAdParams() {
        return mAdParams;
    }

    public void setAdParams(final Map<String, String> adParams) {
        mAdParams = adParams;
    }

    public AdTargetingManager getAdTargetingManager() {
        return mAdTargetingManager;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAdTag() {
        return mAdTag;
    }

    public InterstitialAdProviderType getType() {
        return mType;
    }
}
