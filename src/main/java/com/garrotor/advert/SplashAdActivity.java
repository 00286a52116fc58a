package com.garrotor.advert;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * AdActivity delegate showing a splash ad for its display duration.
 */
public class SplashAdActivity extends InterstitialAdActivity {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SplashAd mSplashAd;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSplashAd = (SplashAd) getIntentData();
		if (getAdView() != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					closeAd();
				}
			}, mSplashAd.getDisplayDuration());
		}
	}

	/** MRAID close does nothing for splash ads: the SDK closes them. */
	@Override
	protected void closeAd() {
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		if (mSplashAd != null) {
			mSplashAd.finished();
		}
	}
}
