package com.garrotor.advert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garrotor.advert.internal.Activities;
import com.garrotor.advert.internal.MRAIDBridge;

/**
 * A splash ad: requested and, if it comes within the timeout, shown fullscreen for the display duration.
 */
public class SplashAd extends InterstitialAd {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SplashAdListener mSplashAdListener;
	private long mTimeoutMs = 3000;
	private long mDurationMs = 5000;
	private boolean mTimedOut;

	public SplashAd(final Context context) {
		super(context);
		setInterstitialAdListener(new InterstitialAdListener() {
			@Override
			public void onAdReady() {
				if (!mTimedOut) {
					mHandler.removeCallbacksAndMessages(null);
					display();
				}
			}

			@Override
			public void onAdFailed(final AdError error) {
				failed();
			}

			@Override
			public void onNoAdReturned() {
				failed();
			}
		});
	}

	public void setSplashAdListener(final SplashAdListener listener) {
		mSplashAdListener = listener;
	}

	public void setTimeout(final long timeoutMs) {
		mTimeoutMs = timeoutMs;
	}

	public void setDisplayDuration(final long durationMs) {
		mDurationMs = durationMs;
	}

	long getDisplayDuration() {
		return mDurationMs;
	}

	@Override
	MRAIDBridge.AdType getAdType() {
		return MRAIDBridge.AdType.SPLASH_AD;
	}

	@Override
	String getActivityName() {
		return Activities.SPLASH_AD_ACTIVITY;
	}

	@Override
	public void requestAd(final AdRequest request) {
		mTimedOut = false;
		super.requestAd(request);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTimedOut = true;
				failed();
			}
		}, mTimeoutMs);
	}

	private void failed() {
		mHandler.removeCallbacksAndMessages(null);
		if (mSplashAdListener != null) {
			mSplashAdListener.onAdFailed();
			mSplashAdListener = null;
		}
	}

	void finished() {
		if (mSplashAdListener != null) {
			mSplashAdListener.onAdFinished();
			mSplashAdListener = null;
		}
	}
}
