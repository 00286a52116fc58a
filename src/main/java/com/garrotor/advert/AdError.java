package com.garrotor.advert;

/**
 * The reasons an ad request fails.
 */
public enum AdError {
	/** the ad server could not be reached */
	NETWORK_ERROR,
	/** the ad server refused the request */
	INVALID_REQUEST,
	/** the answer could not be read */
	INTERNAL_ERROR
}
