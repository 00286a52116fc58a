/*
 * Collects the fully qualified class names of the ad and video activities as string constants, set
 * once when the class initializes.
 */
package com.garrotor.advert.internal;

import com.garrotor.advert.InterstitialAdActivity;
import com.garrotor.advert.SplashAdActivity;
import com.garrotor.advert.internal.webvideo.FullscreenVideoActivity;

public class Activities {
	
	/** Interstitial ad activity */
	public static final String INTERSTITIAL_AD_ACTIVITY = InterstitialAdActivity.class.getName();

    /** Splash ad activity */
    public static final String SPLASH_AD_ACTIVITY = SplashAdActivity.class.getName();

	/** Expanded ad activity */
	public static final String EXPANDED_AD_ACTIVITY = ExpandedAdActivity.class.getName();

	/**
	 * Built the same way as the other names, for the fullscreen web video player.
	 */
	public static final String FULLSCREEN_VIDEO_ACTIVITY = FullscreenVideoActivity.class.getName();
}
