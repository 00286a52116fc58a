package com.garrotor.advert;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.garrotor.advert.internal.AdActivityBase;
import com.garrotor.advert.internal.ExpandedAdActivity;
import com.garrotor.advert.internal.MRAIDBridge;
import com.garrotor.advert.internal.MRAIDOrientationHandler;
import com.garrotor.advert.internal.OrientationHandlerInterface;

/**
 * AdActivity delegate showing an interstitial ad fullscreen with a close button.
 */
public class InterstitialAdActivity extends AdActivityBase implements MRAIDBridge.MraidHandler {
	private AdView mAdView;
	private View mCloseButton;
	private OrientationHandlerInterface mOrientationHandler;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activity = getActivity();
		InterstitialAd ad = (InterstitialAd) getIntentData();
		if (ad == null || ad.getAd() == null) {
			activity.finish();
			return;
		}
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAdView = new AdView(activity, ad.getAdType());
		mAdView.setMraidListener(ad.getMraidListener());
		mAdView.setOnLeaveAppListener(ad.getOnLeaveAppListener());
		mAdView.showAd(ad.getAd());
		final MRAIDBridge bridge = mAdView.getMraidBridge();
		bridge.setMraidHandler(this);
		FrameLayout root = new FrameLayout(activity);
		root.addView(mAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mCloseButton = ExpandedAdActivity.createCloseButton(activity, bridge);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				closeAd();
			}
		});
		root.addView(mCloseButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		activity.setContentView(root);
		mOrientationHandler = new MRAIDOrientationHandler(activity, bridge);
	}

	/**
	 * The close button and the back key: an MRAID close, even before the ad's page has loaded.
	 */
	protected void closeAd() {
		MRAIDBridge bridge = mAdView.getMraidBridge();
		if (bridge.getStateType() == MRAIDBridge.InternalState.LOADING) {
			bridge.setState(MRAIDBridge.InternalState.DEFAULT);
		}
		bridge.close();
	}

	AdView getAdView() {
		return mAdView;
	}

	@Override
	public OrientationHandlerInterface getOrientationHandler() {
		return mOrientationHandler != null ? mOrientationHandler : super.getOrientationHandler();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mAdView != null) {
			closeAd();
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		if (mAdView != null) {
			mAdView.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
	}

	@Override
	public void onClose() {
		getActivity().finish();
	}

	@Override
	public void onUseCustomCloseChanged(final boolean useCustomClose) {
		mCloseButton.setVisibility(useCustomClose ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public Context getVisibleContext() {
		return getActivity();
	}
}
