/*
 * Adapts the Verve InterstitialAd to Google mobile ads mediation as an interstitial custom event.
 * requestInterstitialAd reads DFPExtras from the bundle, resolves a keyword and picks a phone or
 * tablet full-screen size. It then starts the request with this object as ad, MRAID and
 * leave-application listener. The ad's callbacks become CustomEventInterstitialListener calls.
 * showInterstitial displays a ready ad and reports it opened, and closing the ad reports it closed
 * and then clears this object's state.
 */
package com.garrotor.advert.mediation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.garrotor.advert.AdError;
import com.garrotor.advert.FullscreenAdSize;
import com.garrotor.advert.InterstitialAd;
import com.garrotor.advert.InterstitialAdListener;
import com.garrotor.advert.MRAIDListener;
import com.garrotor.advert.MRAIDState;
import com.garrotor.advert.OnLeaveApplicationListener;
import com.garrotor.advert.internal.Logger;
import com.garrotor.advert.internal.Utils;

/**
 * A custom event for showing Verve interstitial (full screen) ads.
 */
public class VerveCustomEventInterstitial extends BaseCustomEvent implements CustomEventInterstitial, InterstitialAdListener, MRAIDListener, OnLeaveApplicationListener {

    private CustomEventInterstitialListener listener;
    private InterstitialAd interstitialAd;

	@Override
	public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String label,
			MediationAdRequest mediationAdRequest, Bundle customEventExtra) {
        // A null bundle is logged and reported as an invalid request, whereas the banner reports
        // an internal error.
        if (null != customEventExtra) {
            // Needed so that getParcelable can unmarshal DFPExtras.
            customEventExtra.setClassLoader(DFPExtras.class.getClassLoader());

            DFPExtras extras = customEventExtra.getParcelable(DFPExtras.KEY);
            try {
                // Only the extras are validated, with no context check here. Errors are logged and
                // rethrown to the caller.
                validateExtras(extras);
            } catch (IllegalArgumentException e) {
                Log.e("Verve ads", e.getMessage());
                throw e;
			}

            if (null != extras) {
                if (TextUtils.isEmpty(label)) {
                    Log.w("Verve ads",
                            "VerveCustomEventInterstitial - Server parameter is empty, using partner keyword from DfpExtras.");
                    // Fallback keyword from the extras; an empty result fails as an invalid
                    // request.
                    label = Utils.getDfpPartnerKeyword(context, "VerveCustomEventInterstitial", extras);
                    if (TextUtils.isEmpty(label)) {
                        // The listener is null-checked because it is not yet stored in the field
                        // at this point.
                        if (null != listener) {
                            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                        }
                        return;
                    }
                }

				// The size comes from the device type, not from the mediation request.
				FullscreenAdSize size = Utils.isTablet(context) ? FullscreenAdSize.TABLET : FullscreenAdSize.PHONE;

                this.listener = listener;

                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdKeyword(label);
				interstitialAd.setInterstitialAdSize(size);
                interstitialAd.setInterstitialAdListener(this);
                interstitialAd.setMraidListener(this);
                interstitialAd.setOnLeaveAppListener(this);

				interstitialAd.requestAd(extras.createAdRequest());
            }
        } else {
            Log.e("Verve ads", "Bundle is null!");
            if (null != listener) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        }
	}

    @Override
    public void showInterstitial() {
        // Nothing happens, and no callback is made, unless an ad exists and reports itself ready.
        if (null != interstitialAd && interstitialAd.isAdReady()) {
            interstitialAd.display();

            if (null != listener) {
                Logger.logDebug("Google mediation: interstitial onPresentScreen()");
                // Opening is reported right after display returns, not from an ad callback.
                listener.onAdOpened();
            }
        }
    }

	public void destroy() {
        Logger.logDebug("Google mediation: destroy interstitial ad");
        if (null != interstitialAd) {
            // cleanUp releases the ad before the reference is dropped. Clearing listener turns
            // later callbacks into no-ops.
            interstitialAd.cleanUp();
            interstitialAd = null;
        }
        listener = null;
	}

    @Override
    public void onAdReady() {
        if (null != listener) {
            listener.onAdLoaded();
        }
    }

    @Override
	public void onAdFailed(AdError error) {
        if (null != listener) {
            listener.onAdFailedToLoad(Utils.getDfpError(error));
        }
	}

	@Override
	public void onNoAdReturned() {
		if (null != listener) {
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	@Override
	public void onStateChange(MRAIDState newState) {

	}

	@Override
	public void onClose(MRAIDState newState) {
        // Closed is reported before destroy clears the listener; in the reverse order this
        // callback would never be sent.
        if (null != listener) {
            Logger.logDebug("Google mediation: interstitial onDismissScreen()");
            listener.onAdClosed();
        }
		destroy();
	}

    @Override
    public void onLeaveApplication() {
        if (null != listener) {
            Logger.logDebug("Google mediation: interstitial onLeaveApplication()");
            listener.onAdLeftApplication();
        }
    }

	@Override
	public void onDestroy() {
		destroy();
	}

	@Override
	public void onPause() {
        // Pause and resume are only logged; the full-screen ad gets no lifecycle calls from here.
        Logger.logDebug("Google mediation: interstitial onPause()");
	}

	@Override
	public void onResume() {
        Logger.logDebug("Google mediation: interstitial onResume()");
	}

}
