package com.garrotor.advert.adattribution;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds and removes the geofences at Google Play services; transitions are sent to {@link GeofenceTransitionService}.
 * Each request connects its own client and disconnects when the result is in.
 */
class GeofenceRequester {

	enum RequestType {
		ADD_LIST, REMOVE_LIST, REMOVE_ALL
	}

	private final Context context;

	GeofenceRequester(final Context context) {
		this.context = context;
	}

	void addGeofences(final List<Geofence> geofences, final GeofenceCallback callback) {
		request(RequestType.ADD_LIST, geofences, callback);
	}

	void removeGeofences(final List<Geofence> geofences, final GeofenceCallback callback) {
		request(RequestType.REMOVE_LIST, geofences, callback);
	}

	void removeAllGeofences(final GeofenceCallback callback) {
		request(RequestType.REMOVE_ALL, null, callback);
	}

	private void request(final RequestType type, final List<Geofence> geofences, final GeofenceCallback callback) {
		final GoogleApiClient[] client = new GoogleApiClient[1];
		final GoogleApiClient.ConnectionCallbacks connected = new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(final Bundle connectionHint) {
				final PendingResult<Status> result;
				switch (type) {
				case ADD_LIST:
					result = LocationServices.GeofencingApi.addGeofences(client[0], new GeofencingRequest.Builder()
							.addGeofences(geofences).build(), SupportServiceUtils.getGeofenceTransitionIntent(context));
					break;
				case REMOVE_LIST:
					final List<String> ids = new ArrayList<String>(geofences.size());
					for (Geofence geofence : geofences) {
						ids.add(geofence.getRequestId());
					}
					result = LocationServices.GeofencingApi.removeGeofences(client[0], ids);
					break;
				default:
					result = LocationServices.GeofencingApi.removeGeofences(client[0], SupportServiceUtils.getGeofenceTransitionIntent(context));
					break;
				}
				result.setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(final Status status) {
						client[0].disconnect();
						callback.onRequestResult(type, status.isSuccess() ? null : new Exception(status.getStatusMessage()));
					}
				});
			}

			@Override
			public void onConnectionSuspended(final int cause) {
			}
		};
		client[0] = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(connected)
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(final ConnectionResult result) {
						callback.onRequestResult(type, new IllegalStateException("Google Play services connection failed: " + result.getErrorCode()));
					}
				})
				.build();
		client[0].connect();
	}
}
