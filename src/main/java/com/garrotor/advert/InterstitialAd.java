package com.garrotor.advert;

import android.app.Activity;
import android.content.Context;

import com.garrotor.advert.internal.Activities;
import com.garrotor.advert.internal.MRAIDBridge;

import java.util.Locale;

/**
 * A fullscreen ad: requested first, then displayed in the AdActivity; closing it calls
 * {@link MRAIDListener#onClose(MRAIDState)} with HIDDEN.
 */
public class InterstitialAd {
	private final Context mContext;
	private String mAdKeyword;
	private FullscreenAdSize mAdSize = FullscreenAdSize.PHONE;
	private InterstitialAdListener mInterstitialAdListener;
	private MRAIDListener mMraidListener;
	private OnLeaveApplicationListener mOnLeaveAppListener;
	private AdRequestTask mRequestTask;
	private Ad mAd;

	public InterstitialAd(final Context context) {
		mContext = context;
	}

	public void setAdKeyword(final String adKeyword) {
		mAdKeyword = adKeyword;
	}

	public void setInterstitialAdSize(final FullscreenAdSize adSize) {
		mAdSize = adSize;
	}

	public void setInterstitialAdListener(final InterstitialAdListener listener) {
		mInterstitialAdListener = listener;
	}

	public void setMraidListener(final MRAIDListener listener) {
		mMraidListener = listener;
	}

	public void setOnLeaveAppListener(final OnLeaveApplicationListener listener) {
		mOnLeaveAppListener = listener;
	}

	MRAIDListener getMraidListener() {
		return mMraidListener;
	}

	OnLeaveApplicationListener getOnLeaveAppListener() {
		return mOnLeaveAppListener;
	}

	Ad getAd() {
		return mAd;
	}

	MRAIDBridge.AdType getAdType() {
		return MRAIDBridge.AdType.INTERSTITIAL;
	}

	String getActivityName() {
		return Activities.INTERSTITIAL_AD_ACTIVITY;
	}

	public void requestAd(final AdRequest request) {
		if (mRequestTask != null) {
			mRequestTask.cancel(true);
		}
		mAd = null;
		mRequestTask = new AdRequestTask(mAdKeyword, mAdSize.name(), getAdType().name().toLowerCase(Locale.US), request,
				new AdRequestTask.Listener() {
					@Override
					public void onAdResult(final AdResponse response, final AdError error) {
						mRequestTask = null;
						InterstitialAdListener listener = mInterstitialAdListener;
						if (error == null && response.getAd() != null) {
							mAd = response.getAd();
						}
						if (listener == null) {
							return;
						}
						if (error != null) {
							listener.onAdFailed(error);
						} else if (mAd == null) {
							listener.onNoAdReturned();
						} else {
							listener.onAdReady();
						}
					}
				});
		mRequestTask.start();
	}

	public boolean isAdReady() {
		return mAd != null;
	}

	/**
	 * Shows the loaded ad in the AdActivity.
	 */
	public void display() {
		if (mAd != null) {
			mContext.startActivity(AdActivity.createIntent(mContext, getActivityName(), this, !(mContext instanceof Activity)));
		}
	}

	public void cleanUp() {
		if (mRequestTask != null) {
			mRequestTask.cancel(true);
			mRequestTask = null;
		}
		mInterstitialAdListener = null;
		mMraidListener = null;
		mOnLeaveAppListener = null;
		mAd = null;
	}
}
