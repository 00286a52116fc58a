/*
 * Stand-in for Google Play services ads' PublisherAdView (DFP banner). As the real host does for a custom-event line
 * item, a load instantiates the custom-event class registered in the request's extras and asks it for a banner of the
 * first ad size, with those extras and no server parameter; the banner view it hands back is shown in this view and
 * its reports go to the AdListener. With no custom event (there is no ad server), or one that can't be made or
 * throws, the load ends in onAdFailedToLoad(ERROR_CODE_NO_FILL). The custom event follows pause/resume/destroy.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.util.Map;

public final class PublisherAdView extends BaseAdView {

    private static final String TAG = "Ads";

    private AdSize[] mAdSizes;
    private CustomEventBanner mCustomEvent;

    public PublisherAdView(final Context context) {
        super(context);
    }

    public void setAdSizes(final AdSize... adSizes) {
        mAdSizes = adSizes;
    }

    public void loadAd(final PublisherAdRequest publisherAdRequest) {
        loadLater(mAdSizes != null && mAdSizes.length > 0, new Runnable() {
            @Override
            public void run() {
                requestCustomEventBanner(publisherAdRequest);
            }
        });
    }

    private void requestCustomEventBanner(final PublisherAdRequest publisherAdRequest) {
        destroyCustomEvent();
        for (final Map.Entry<Class<?>, Bundle> entry : publisherAdRequest.getCustomEventExtras().entrySet()) {
            try {
                mCustomEvent = (CustomEventBanner) entry.getKey().getDeclaredConstructor().newInstance();
                // The mediation request carries nothing its callers read.
                mCustomEvent.requestBannerAd(getContext(), new Forwarder(mCustomEvent), null, mAdSizes[0], null,
                        entry.getValue());
                return;
            } catch (final ReflectiveOperationException | RuntimeException e) {
                Log.w(TAG, "Could not request banner ad from custom event " + entry.getKey().getName(), e);
                mCustomEvent = null;
            }
        }
        failLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    @Override
    public void pause() {
        if (mCustomEvent != null) {
            mCustomEvent.onPause();
        }
    }

    @Override
    public void resume() {
        if (mCustomEvent != null) {
            mCustomEvent.onResume();
        }
    }

    @Override
    public void destroy() {
        destroyCustomEvent();
        super.destroy();
    }

    private void destroyCustomEvent() {
        if (mCustomEvent != null) {
            mCustomEvent.onDestroy();
            mCustomEvent = null;
        }
    }

    /** Hands a custom event's reports on to the AdListener while that event is this view's current one. */
    private final class Forwarder implements CustomEventBannerListener {

        private final CustomEventBanner mEvent;

        Forwarder(final CustomEventBanner event) {
            mEvent = event;
        }

        private boolean isCurrent() {
            return mEvent == mCustomEvent && !isDestroyed();
        }

        @Override
        public void onAdLoaded(final View view) {
            if (isCurrent()) {
                removeAllViews();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (getAdListener() != null) {
                    getAdListener().onAdLoaded();
                }
            }
        }

        @Override
        public void onAdFailedToLoad(final int errorCode) {
            if (isCurrent()) {
                failLoad(errorCode);
            }
        }

        @Override
        public void onAdClicked() {
            if (isCurrent() && getAdListener() != null) {
                getAdListener().onAdOpened();
            }
        }

        @Override
        public void onAdLeftApplication() {
            if (isCurrent() && getAdListener() != null) {
                getAdListener().onAdLeftApplication();
            }
        }
    }
}
