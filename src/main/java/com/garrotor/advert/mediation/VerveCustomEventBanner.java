/*
 * Adapts the Verve AdView to Google mobile ads mediation as a banner custom event. requestBannerAd
 * reads DFPExtras from the extras bundle, resolves a keyword and maps the requested size. It then
 * builds an AdView with this object as its ad, click, MRAID and leave-application listener, and
 * starts the request. The view's callbacks are translated into CustomEventBannerListener calls.
 * The hosting context, cast to VerveAdHandler, gets this object registered for resume and pause,
 * which are passed on to the view. destroy detaches everything, after which load results are
 * dropped because they need both listener and adView.
 */
package com.garrotor.advert.mediation;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.garrotor.advert.Ad;
import com.garrotor.advert.AdClickedListener;
import com.garrotor.advert.AdError;
import com.garrotor.advert.AdListener;
import com.garrotor.advert.AdResponse;
import com.garrotor.advert.AdView;
import com.garrotor.advert.MRAIDListener;
import com.garrotor.advert.MRAIDState;
import com.garrotor.advert.OnLeaveApplicationListener;
import com.garrotor.advert.internal.Logger;
import com.garrotor.advert.internal.Utils;

/**
 * A custom event for showing Verve banner (inline) ads.
 */
public class VerveCustomEventBanner extends BaseCustomEvent implements CustomEventBanner, AdClickedListener, AdListener, MRAIDListener, OnLeaveApplicationListener, VerveActivityListener {

	private CustomEventBannerListener listener;
	private AdView adView;
	private VerveAdHandler adHandler;
	/**
	 * Starts true. onStateChange clears it after reporting a click and sets it again once the ad
	 * is back in DEFAULT or LOADING.
	 */
	private boolean clickReportArmed = true;

	@Override
	public void requestBannerAd(Context context, CustomEventBannerListener listener, String label, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle customEventExtra) {
		// A missing bundle fails at once with an internal error, before any validation runs.
		if (null == customEventExtra) {
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
			return;
		}
		// The bundle must use DFPExtras' class loader so that getParcelable can unmarshal that
		// type.
		customEventExtra.setClassLoader(DFPExtras.class.getClassLoader());
        DFPExtras extras = customEventExtra.getParcelable(DFPExtras.KEY);

		try {
			// Validation errors are logged and rethrown to the mediation caller; they are not
			// reported through the listener.
			validateActivity(context);
			validateExtras(extras);
		} catch (IllegalArgumentException e) {
			Log.e("Verve ads", e.getMessage());
			throw e;
		}

		if (null != extras) {
			if (TextUtils.isEmpty(label)) {
				Log.w("Verve ads", "VerveCustomEventBanner - " + "Server parameter is empty, using partner keyword from DfpExtras.");
				// An empty server label is replaced by the partner keyword from the extras. If
				// that is empty too, the load fails.
				label = Utils.getDfpPartnerKeyword(context, "VerveCustomEventBanner", extras);
				if (TextUtils.isEmpty(label)) {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
					return;
				}
			}

			final com.garrotor.advert.AdSize size;
			// Only width and height are compared, so any AdSize with equal dimensions matches. A
			// 728x90 leaderboard maps to TABLET_BANNER, and any unmatched size fails with an
			// internal error.
			if (sameSize(adSize, AdSize.MEDIUM_RECTANGLE)) {
				size = com.garrotor.advert.AdSize.MEDIUM_RECTANGLE;
			} else if (sameSize(adSize, AdSize.LEADERBOARD)) {
				size = com.garrotor.advert.AdSize.TABLET_BANNER;
			} else if (sameSize(adSize, AdSize.BANNER)) {
				size = com.garrotor.advert.AdSize.BANNER;
			} else {
				Logger.logDebug("Google mediation: banner - not supported size " + adSize.toString());
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
				return;
			}

			// The listener is stored only once the request is accepted, so the earlier failure
			// paths leave this object without one.
			this.listener = listener;
			// The context must implement VerveAdHandler or this cast throws ClassCastException.
			// Registering here lets onResume and onPause reach the view.
			adHandler = (VerveAdHandler) context;
			adHandler.setVerveActivityListener(this);

			adView = new AdView(context);
			adView.setAdKeyword(label);
			adView.setAdSize(size);
			// All listeners are attached before requestAd, so they are in place when the load
			// starts.
			adView.setAdListener(this);
            adView.setAdClickedListener(this);
            adView.setMraidListener(this);
            adView.setOnLeaveAppListener(this);
			adView.requestAd(extras.createAdRequest());
		}
	}

    private boolean sameSize(AdSize first, AdSize second) {
        return first.getWidth() == second.getWidth() && first.getHeight() == second.getHeight();
    }

    @Override
	public void onResume() {
		if (null != adView) {
			adView.onResume();
		}
	}

	@Override
	public void onDestroy() {
		destroy();
	}

	@Override
	public void onPause() {
		if (null != adView) {
			adView.onPause();
		}
	}

	public void destroy() {
		Logger.logDebug("Google mediation: destroy banner");
		if (null != adView) {
			// The pending request is cancelled and the view's ad listener detached before the
			// reference is dropped.
			adView.cancelAdRequest();
			adView.setAdListener(null);
			adView = null;
		}
		if (null != adHandler) {
			// Passing null unregisters this object from the host, so it stops receiving resume and
			// pause.
			adHandler.setVerveActivityListener(null);
			adHandler = null;
		}
		listener = null;
	}

	@Override
	public void onAdError(AdError error) {
		// Both fields must be set, and destroy clears both, so results arriving after destroy are
		// ignored.
		if (null != listener && null != adView) {
			listener.onAdFailedToLoad(Utils.getDfpError(error));
		}
	}

	@Override
	public void onNoAdReturned(AdResponse response) {
		if (null != listener && null != adView) {
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	@Override
	public void onAdLoaded(AdResponse response) {
		if (null != listener && null != adView) {
			listener.onAdLoaded(adView);
		}
	}

    /** page finished is ignored */
	@Override
	public void onAdPageFinished() {
    }

	@Override
	public boolean onAdClicked(Ad ad, Uri adUri) {
        reportClick();
		return false;	//we should not open anything here, just report the click!
	}

    private void reportClick() {
        // Clicks come from onAdClicked and from the first MRAID state change away from DEFAULT or
        // LOADING. They are reported only while a listener is set.
        if (null != listener) {
            Logger.logDebug("Google mediation: report banner click");
			listener.onAdClicked();
        }
    }

    @Override
	public void onStateChange(MRAIDState state) {
        // report a click once when the ad leaves its default state, re-arm when it returns
		if (clickReportArmed && state != MRAIDState.DEFAULT && state != MRAIDState.LOADING) {
            reportClick();
            clickReportArmed = false;
        } else if (!clickReportArmed && (state == MRAIDState.DEFAULT || state == MRAIDState.LOADING)) {
            clickReportArmed = true;
        }
	}

	@Override
	public void onClose(MRAIDState newState) {
        //this is an expand close - ignore it
	}

	@Override
	public void onLeaveApplication() {
		// Only the listener is checked here, unlike the load callbacks, which also need adView.
		if (null != listener) {
            Logger.logDebug("Google mediation: banner - onLeaveApplication()");
            listener.onAdLeftApplication();
		}
	}

}
