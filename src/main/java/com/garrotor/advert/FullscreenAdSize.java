package com.garrotor.advert;

/**
 * The fullscreen (interstitial and splash) ad sizes.
 */
public enum FullscreenAdSize {
	PHONE,
	TABLET
}
