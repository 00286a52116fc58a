/*
 * Shows an AdMob banner in the controller's ad holder and reports load outcomes as analytic
 * events. setAdSize picks the AdMob size and the dp box used for layout. doActivate builds the
 * view, attaches the listener and starts the load, either at once or through the controller's
 * loading queue. validateAdConfig builds the request extras. The view joins the holder only after
 * an ad has loaded, and the lifecycle callbacks forward pause, resume and destroy to it.
 */
package com.belronor.android.framework.app.advertising;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.belronor.android.framework.app.analytics.AnalyticEvent;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.advertising.Advertising;
import com.belronor.android.framework.app.ui.widget.cards.AdLoadingTask;
import com.belronor.android.framework.utils.UnitsConvertor;

import java.util.Map;

public class AdMobAdProvider extends AdViewController.AdProvider {

	private AdView mAdMobAdView;
	protected final String mTag = getClass().getSimpleName();
	private AdRequest mAdRequest;
	/**
	 * If setAdSize gets a value the switch does not handle, the last size set is kept, which is
	 * BANNER when none was set.
	 */
	private AdSize mAdSize = AdSize.BANNER;

	public AdMobAdProvider(Advertising ad,
			AdViewController controller)throws AdViewController.IllegalAdConfigException {
		super(ad, controller);
	}

	@Override
	public void setAdSize(AdViewController.AdProvider.WSIAdSize size){
		switch (size) {
		case w320_h50:
			mAdSize = AdSize.BANNER;
			mAdHeightDp = 50;
			mAdWidthDp = 320;
			break;
		case w320_h100:
			mAdSize = AdSize.LARGE_BANNER;
			mAdHeightDp = 100;
			mAdWidthDp = 320;
			break;
		case w300_h250:
			mAdSize = AdSize.MEDIUM_RECTANGLE;
			mAdHeightDp = 250;
			mAdWidthDp = 300;
			break;
		case w468_h60:
			mAdSize = AdSize.FULL_BANNER;
			mAdHeightDp = 60;
			mAdWidthDp = 468;
			break;
		case w728_h90:
			mAdSize = AdSize.LEADERBOARD;
			mAdHeightDp = 90;
			mAdWidthDp = 728;
			break;
		default:
			break;
		}
	}

	@Override
	protected void doActivate() {
		super.doActivate();
		// mAdRequest is built only inside validateAdConfig, and here that runs only when the
		// targeting manager reports targeting for this provider.
		if (mController.getAdTargetingManager().hasAdTargeting(this)){
			validateAdConfig();
		}

		mAdMobAdView = new AdView(mController.getHostingActivity());
		mAdMobAdView.setAdSize(mAdSize);
		mAdMobAdView.setAdUnitId(mAd.getId());

		// The dp box from setAdSize is converted to pixels. For example, w300_h250 gives a 300 by
		// 250 dp box, centred horizontally in the holder.
		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				UnitsConvertor.convertDipToPx(mAdWidthDp),
				UnitsConvertor.convertDipToPx(mAdHeightDp));
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		mAdMobAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				sendEvent(AnalyticEvent.AD_FAILED);
				if (mController != null){
					// The controller handles the fallback. The error is logged only in debug
					// builds, and only when the controller reports that no fallback happened.
					if (!mController.onAdDeliveryFailed() && AppConfigInfo.DEBUG) {
						Log.e(mTag, "doActivate :: failed to load ad and fallback "	+ mAd.getId());
					}
				} 
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The parent check stops a later load from adding the same view to the holder a
				// second time.
				if (mAdMobAdView != null && mAdMobAdView.getParent() == null) {
					mController.getAdHolder().addView(mAdMobAdView, layoutParams);
				}
				sendEvent(AnalyticEvent.AD_SERVED);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				sendEvent(AnalyticEvent.AD_OPENED);
			}
		});

		// With a queue, the load waits its turn as an AdLoadingTask. Without one, it starts
		// immediately.
		if (mController.getAdLoadingQueue() != null){
			mController.getAdLoadingQueue().add(new AdLoadingTask() {

				@Override
				public void load() {
					mAdMobAdView.loadAd(mAdRequest);
				}

			});
		} else {
			mAdMobAdView.loadAd(mAdRequest);
		}
	}

	@Override
	protected void doDeactivate() {
		super.doDeactivate();
		mAdMobAdView = null;
	}

	@Override
	public void onPause() {
		if (mAdMobAdView != null)
			mAdMobAdView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdMobAdView != null)
			mAdMobAdView.resume();
	}

	@Override
	public void onDestroy() {
		if (mAdMobAdView != null)
			mAdMobAdView.destroy();
		super.onDestroy();
		mAdMobAdView = null;
	}

	@Override
	protected void validateAdConfig() throws AdViewController.IllegalAdConfigException {
		super.validateAdConfig();
		Bundle bundle = new Bundle();
		// The default background colour goes in first, so an ad parameter with the key color_bg
		// replaces it, because putString overwrites an existing key.
		bundle.putString("color_bg", "0b1f2c");
		if (mAd.sharedParams.adParams != null){
			for (Map.Entry<String, String> item : mAd.sharedParams.adParams.entrySet()){
				bundle.putString(item.getKey(), item.getValue());
			}
		}
		mController.getAdTargetingManager().addTargeting(this, bundle);
		AdMobExtras extras = new AdMobExtras(bundle);

		mAdRequest = new AdRequest.Builder().addNetworkExtras(extras).build();
	}

}
