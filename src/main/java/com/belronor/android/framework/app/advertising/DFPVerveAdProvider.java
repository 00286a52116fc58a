/*
 * Shows a DoubleClick publisher banner whose request carries extras for the Verve custom event
 * banner, and reports load outcomes as analytic events. The constructor sets a 320x50 size.
 * setAdSize maps the size choices onto three AdSize values. doActivate creates the view and starts
 * the load, either at once or through the controller's loading queue. buildRequest runs at the
 * moment the load happens. Pause and resume are also forwarded to the hosting activity's Verve
 * listener, and deactivation detaches the view from its parent.
 */
package com.belronor.android.framework.app.advertising;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.garrotor.advert.Category;
import com.garrotor.advert.mediation.DFPExtras;
import com.garrotor.advert.mediation.VerveActivityListener;
import com.garrotor.advert.mediation.VerveCustomEventBanner;
import com.belronor.android.framework.app.analytics.AnalyticEvent;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.advertising.Advertising;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.widget.cards.AdLoadingTask;
import com.belronor.android.framework.utils.UnitsConvertor;

public class DFPVerveAdProvider extends AdViewController.AdProvider {

    public static final String VERVE_PARTNER_KEYWORD = "vervePartnerKeyword";

    private PublisherAdView mAdView;
    private AdSize mAdSize;

    public DFPVerveAdProvider(Advertising ad, AdViewController controller) throws AdViewController.IllegalAdConfigException {
        super(ad, controller);
        // A default size is needed because doActivate passes mAdSize to setAdSizes and the field
        // has no initializer.
        setAdSize(WSIAdSize.w320_h50);
    }

    @Override
    public void setAdSize(AdViewController.AdProvider.WSIAdSize size) {
        // Only three AdSize values are used. w320_h100 becomes a 300x250 medium rectangle and
        // w468_h60 becomes a 728x90 leaderboard. The dp box is read back from the chosen AdSize,
        // so the layout matches it.
        switch (size) {
            case w320_h50:
                mAdSize = AdSize.BANNER;
                mAdHeightDp = mAdSize.getHeight();
                mAdWidthDp = mAdSize.getWidth();
                break;
            case w320_h100:
            case w300_h250:
                mAdSize = AdSize.MEDIUM_RECTANGLE;
                mAdHeightDp = mAdSize.getHeight();
                mAdWidthDp = mAdSize.getWidth();
                break;
            case w468_h60:
            case w728_h90:
                mAdSize = AdSize.LEADERBOARD;
                mAdHeightDp = mAdSize.getHeight();
                mAdWidthDp = mAdSize.getWidth();
                break;
            default:
                break;
        }
    }

    @Override
    protected void doActivate() {
        super.doActivate();

        mAdView = new com.google.android.gms.ads.doubleclick.PublisherAdView(mController.getHostingActivity());
        mAdView.setAdUnitId(mAd.getId());
        mAdView.setAdSizes(mAdSize);

        // The box, for example 320 by 50 dp for BANNER, is converted to pixels and centred
        // horizontally.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                UnitsConvertor.convertDipToPx(mAdWidthDp),
                UnitsConvertor.convertDipToPx(mAdHeightDp));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                sendEvent(AnalyticEvent.AD_FAILED);
                if (mController != null) {
                    if (!mController.onAdDeliveryFailed() && AppConfigInfo.DEBUG) {
                        Log.e(mTag, "doActivate :: failed to load ad and fallback " + mAd.getId());
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Adding the view only when it has no parent stops a reload from inserting it into
                // the holder twice.
                if (mAdView != null && mAdView.getParent() == null) {
                    mController.getAdHolder().addView(mAdView, layoutParams);
                }
                sendEvent(AnalyticEvent.AD_SERVED);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                sendEvent(AnalyticEvent.AD_OPENED);
            }
        });
        // Queued loads call buildRequest when the task runs, so the partner keyword is read at
        // that time rather than at activation.
        if (mController.getAdLoadingQueue() != null) {
            mController.getAdLoadingQueue().add(new AdLoadingTask() {

                @Override
                public void load() {
                    mAdView.loadAd(buildRequest());
                }

            });
        } else {
            mAdView.loadAd(buildRequest());
        }
    }

    private PublisherAdRequest buildRequest(){
        DFPExtras extras = new DFPExtras();
        // The partner keyword is optional. A null or empty value leaves it unset.
        String keyword = mAd.sharedParams.adParams.get(VERVE_PARTNER_KEYWORD);
        if (!TextUtils.isEmpty(keyword))
            extras.setPartnerKeyword(keyword);

        extras.setCategory(Category.WEATHER);
        // The extras bundle is keyed by the VerveCustomEventBanner class, which is how the request
        // routes it to that custom event.
        return new PublisherAdRequest.Builder()
                .addCustomEventExtrasBundle(VerveCustomEventBanner.class, extras.toBundle()).build();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null){
            // The hosting activity must be a WSIAppFragmentActivity, or this cast throws. The
            // Verve listener, when present, resumes before the ad view does.
            VerveActivityListener listener = ((WSIAppFragmentActivity)mController.getHostingActivity()).getVerveActivityListener();
            if (listener != null){
                listener.onResume();
            }
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null){
            VerveActivityListener listener = ((WSIAppFragmentActivity)mController.getHostingActivity()).getVerveActivityListener();
            if (listener != null){
                listener.onPause();
            }
            mAdView.pause();
        }
    }

    @Override
    protected void doDeactivate() {
        if (mAdView != null){
            // The view is removed from its parent before the reference is dropped, so a later
            // activation can add a fresh view without the old one left on screen.
            if (mAdView.getParent() != null){
                ((ViewGroup)mAdView.getParent()).removeView(mAdView);
            }
            mAdView = null;
        }
        super.doDeactivate();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null){
            mAdView.destroy();
        }
        super.onDestroy();
        mAdView = null;
    }

}
