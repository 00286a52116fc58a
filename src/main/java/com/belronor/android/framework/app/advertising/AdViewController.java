package com.belronor.android.framework.app.advertising;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.advertising.targeting.AdTargetingManager;
import com.belronor.android.framework.app.analytics.AnalyticEvent;
import com.belronor.android.framework.app.analytics.IAnalyticsProvider;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.advertising.Advertising;
import com.belronor.android.framework.app.settings.advertising.WSIAppAdvertisingSettings;
import com.belronor.android.framework.app.settings.ui.PageConfiguration;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.cards.AdLoadingQueue;
import com.belronor.android.framework.utils.DestinationEndPoint;

import java.util.Collections;
import java.util.List;

/**
 * Shows the ads of the current screen in an ad holder: the page's configured ads are tried in order, each through
 * its provider; when one fails to load, the next one takes its place.
 */
public class AdViewController {

    private static final String TAG = "AdViewController";

    /** The page configuration's ad position of the holder under the screens; 2 is the map screen's own holder. */
    public static final int AD_POSITION_BOTTOM = 1;

    /** An ad whose configuration can't be shown. */
    public static class IllegalAdConfigException extends RuntimeException {

        public IllegalAdConfigException(final String message) {
            super(message);
        }
    }

    /** Shows one configured ad in the controller's ad holder. */
    public abstract static class AdProvider extends AdBaseProvider {

        public enum WSIAdSize {
            w320_h50("320x50"), w320_h100("320x100"), w300_h250("300x250"), w468_h60("468x60"), w728_h90("728x90");

            private final String mCfgStr;

            WSIAdSize(final String cfgStr) {
                mCfgStr = cfgStr;
            }

            public String getCfgStr() {
                return mCfgStr;
            }

            /** The size written {@code cfgStr} in the settings, else 320x50. */
            public static WSIAdSize fromCfgStr(final String cfgStr) {
                for (WSIAdSize size : values()) {
                    if (size.mCfgStr.equals(cfgStr)) {
                        return size;
                    }
                }
                return w320_h50;
            }
        }

        protected final String mTag = getClass().getSimpleName();
        protected final Advertising mAd;
        protected AdViewController mController;
        protected int mAdWidthDp = 320;
        protected int mAdHeightDp = 50;
        private boolean mActive;

        public AdProvider(final Advertising ad, final AdViewController controller) throws IllegalAdConfigException {
            mAd = ad;
            mController = controller;
            validateAdConfig();
        }

        public abstract void setAdSize(WSIAdSize size);

        protected void doActivate() {
            mActive = true;
        }

        protected void doDeactivate() {
            mActive = false;
        }

        /** Loads the ad afresh. */
        public void refresh() {
            if (mActive) {
                doDeactivate();
            }
            doActivate();
        }

        public void onPause() {
        }

        public void onResume() {
        }

        public void onDestroy() {
            mActive = false;
        }

        protected void validateAdConfig() throws IllegalAdConfigException {
            if (mAd == null || TextUtils.isEmpty(mAd.getId())) {
                throw new IllegalAdConfigException("no ad unit id");
            }
        }

        protected void sendEvent(final AnalyticEvent event) {
            final IAnalyticsProvider analyticsProvider = mController.getAnalyticsProvider();
            if (analyticsProvider != null) {
                analyticsProvider.onEvent(event, new String[] { mAd.getId() });
            }
        }
    }

    private final ViewGroup mAdHolder;
    private final WSIAppFragmentActivity mHostingActivity;
    private final Navigator mNavigator;
    private final IAnalyticsProvider mAnalyticsProvider;
    private final AdTargetingManager mAdTargetingManager;
    private AdLoadingQueue mAdLoadingQueue;
    private List<Advertising> mAds = Collections.emptyList();
    private int mAdIndex;
    private AdProvider mProvider;

    public AdViewController(final ViewGroup adHolder, final WSIAppFragmentActivity hostingActivity,
            final Navigator navigator, final IAnalyticsProvider analyticsProvider) {
        mAdHolder = adHolder;
        mHostingActivity = hostingActivity;
        mNavigator = navigator;
        mAnalyticsProvider = analyticsProvider;
        mAdTargetingManager = new AdTargetingManager(WSIApp.from(hostingActivity));
    }

    public AdTargetingManager getAdTargetingManager() {
        return mAdTargetingManager;
    }

    public Activity getHostingActivity() {
        return mHostingActivity;
    }

    public ViewGroup getAdHolder() {
        return mAdHolder;
    }

    public Navigator getNavigator() {
        return mNavigator;
    }

    public IAnalyticsProvider getAnalyticsProvider() {
        return mAnalyticsProvider;
    }

    /** The queue that spaces the ad loads, or null to load at once. */
    public AdLoadingQueue getAdLoadingQueue() {
        return mAdLoadingQueue;
    }

    public void setAdLoadingQueue(final AdLoadingQueue adLoadingQueue) {
        mAdLoadingQueue = adLoadingQueue;
    }

    public AdProvider getAdProvider() {
        return mProvider;
    }

    /**
     * Shows the ads of the destination's page when its configured ad position is the holder under the screens;
     * otherwise hides the holder.
     */
    public void changeAdvertisement(final DestinationEndPoint destination) {
        stopProvider();
        final WSIApp wsiApp = WSIApp.from(mHostingActivity);
        final WSIAppAdvertisingSettings settings = wsiApp.getSettingsManager().getSettings(WSIAppAdvertisingSettings.class);
        final PageConfiguration page = destination == null ? null : wsiApp.getSettingsManager()
                .getSettings(WSIAppUiSettings.class).getPagesConfiguration().getPageConfiguration(destination.getStrID());
        if (page != null && page.getAdPosition() == AD_POSITION_BOTTOM && destination.isAdvertisingRequired()
                && settings.shouldDisplayAdvertising()) {
            mAds = settings.getAds(destination.getStrID());
        } else {
            mAds = Collections.emptyList();
        }
        mAdIndex = -1;
        mAdHolder.setVisibility(onAdDeliveryFailed() ? View.VISIBLE : View.GONE);
    }

    /**
     * The current ad failed: shows the next configured one.
     *
     * @return false when no ad is left
     */
    public boolean onAdDeliveryFailed() {
        stopProvider();
        while (++mAdIndex < mAds.size()) {
            final Advertising ad = mAds.get(mAdIndex);
            try {
                mProvider = AdProviderBuilder.build(ad, this);
                mProvider.setAdSize(ad.getSize());
                mProvider.refresh();
                return true;
            } catch (IllegalAdConfigException e) {
                if (AppConfigInfo.DEBUG) {
                    Log.w(TAG, "onAdDeliveryFailed :: skipped ad " + ad.getId(), e);
                }
            }
        }
        return false;
    }

    public void onPause() {
        if (mProvider != null) {
            mProvider.onPause();
        }
    }

    public void onResume() {
        if (mProvider != null) {
            mProvider.onResume();
        }
    }

    public void onDestroy() {
        stopProvider();
        mAds = Collections.emptyList();
    }

    private void stopProvider() {
        if (mProvider != null) {
            mProvider.doDeactivate();
            mProvider.onDestroy();
            mProvider = null;
        }
        mAdHolder.removeAllViews();
    }
}
