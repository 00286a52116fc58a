package com.garrotor.advert.adattribution;

/** Result of a {@link GeofenceRequester} request: {@code error} is null on success. */
interface GeofenceCallback {
	void onRequestResult(GeofenceRequester.RequestType requestType, Exception error);
}
