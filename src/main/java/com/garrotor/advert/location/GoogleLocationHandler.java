/*
 * Supplies locations through the Google Play services fused location API, which needs a connected
 * GoogleApiClient before any request. setUp builds the client with one GoogleApiCallbacks instance
 * as both its connection and failure listener, then either calls requestNow at once or starts
 * connecting. When the connection completes, onConnected sends a cached fix through startProvider
 * and then either starts listening or calls requestNow, depending on requestPending. Fixes arrive
 * in onLocationChanged and are added to the inherited locations collection. stop tears down
 * through the base class and then disconnects; afterwards startListening, stopListening,
 * getLastKnownLocation and startProvider do nothing, because apiClient is null.
 */
package com.garrotor.advert.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.garrotor.advert.internal.Logger;

class GoogleLocationHandler extends LocationHandler implements LocationListener {

    /**
     * Null until setUp and again after stop; isApiClientConnected guards the calls that need a
     * live connection.
     */
    private GoogleApiClient apiClient;
    /**
     * Kept so disconnectApiClient can unregister the same instance that setUp registered.
     */
    private GoogleApiCallbacks connectionCallbacks;

    public GoogleLocationHandler(int foregroundIntervalMs, int backgroundIntervalMs, int samplingIntervalMs, LocationUpdateListener listener, Context context) {
        super(foregroundIntervalMs, backgroundIntervalMs, samplingIntervalMs, listener, context);
    }

    @Override
    protected void setUp() {
        try {
            connectionCallbacks = new GoogleApiCallbacks();
            apiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionCallbacks).build();

            requestNowOrConnect();
        } catch (SecurityException e) {
            Logger.logWarning("Please add/enable Location Permission");
        }
    }

    /**
     * When already connected, the request goes straight to requestNow. Otherwise connect returns
     * before the connection completes, and onConnected continues the work.
     */
    protected void requestNowOrConnect() {
        if (isApiClientConnected()) {
            requestNow();
        } else {
            apiClient.connect();
        }
    }

    private void disconnectApiClient() {
        try {
            // The callbacks are unregistered before disconnect. A client that is neither connected
            // nor connecting is dropped without these calls.
            if (null != apiClient && (apiClient.isConnected() || apiClient.isConnecting())) {
                apiClient.unregisterConnectionCallbacks(connectionCallbacks);
                apiClient.unregisterConnectionFailedListener(connectionCallbacks);
                apiClient.disconnect();
            }
        } catch (SecurityException e) {
            Logger.logWarning("Please add/enable Location Permission");
        }
        // Both fields are cleared even after a caught exception, so a later stop finds nothing to
        // disconnect.
        connectionCallbacks = null;
        apiClient = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.logDebug("LocationProxy - GoogleLocationHandler - onLocationChanged");
        locations.add(location);
    }

    @Override
    protected LocationHandlerType getType() {
        return LocationHandlerType.GOOGLE;
    }

    @Override
    protected int getRequestCode() {
        // Distinct from the alternative handler's 20001.
        return 20000;
    }

    @Override
    protected void startListening() {
        try {
            // Nothing is requested while disconnected; onConnected calls this method again when
            // requestPending is set.
            if (isApiClientConnected()) {
                // Updates are spaced two seconds apart, and their count comes from the sampling
                // window. samplingIntervalMs 10000 gives 10000 / 2000 = 5 updates, and 5000 gives
                // 2 because integer division drops the remainder. High accuracy is requested only
                // with the permission flag, matching how the alternative handler gates GPS.
                LocationRequest request = new LocationRequest().setInterval(2000L)
                        .setFastestInterval(2000L).setNumUpdates(samplingIntervalMs / 2000)
                        .setPriority(hasLocationPermission ? LocationRequest.PRIORITY_HIGH_ACCURACY : LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                // This handler is itself the LocationListener, so results land in
                // onLocationChanged.
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
            }
        } catch (SecurityException | NullPointerException e) {
            Logger.logWarning("Please add/enable Location Permission");
        }
    }

    @Override
    protected void stopListening() {
        try {
            // Updates are removed only when a request is pending and the client is connected.
            if (requestPending && isApiClientConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
        } catch (SecurityException | NullPointerException e) {
            Logger.logWarning("Please add/enable Location Permission");
        }
    }

    @Override
    protected Location getLastKnownLocation() {
        try {
            if (isApiClientConnected()) {
                // Returns null when disconnected or after a caught exception; it does not throw.
                return LocationServices.FusedLocationApi.getLastLocation(apiClient);
            }
        } catch (SecurityException | NullPointerException e) {
            Logger.logWarning("Please add/enable Location Permission");
        }
        return null;
    }

    private boolean isApiClientConnected() {
        return null != apiClient && apiClient.isConnected();
    }

    @Override
    public void stop() {
        super.stop();
        disconnectApiClient();
    }

    @Override
    void startProvider() {
        // LocationProxy.getLocation is tried first. Only when it gives null is the fused cache
        // read, and only that fused fix is sent to the listener.
        Location location = (null != apiClient) ? LocationProxy.getLocation(apiClient.getContext()) : null;
        if (null == location) {
            location = getLastKnownLocation();
            if (null != location) {
                notifyListener(location, false);
            }
        }
    }

    /**
     * One object serves as both connection and failure listener, so disconnectApiClient
     * unregisters it from both roles.
     */
    private class GoogleApiCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        @Override
        public void onConnected(Bundle bundle) {
            Logger.logDebug("LocationProxy:GoogleApiCallbacksImpl - onConnected");
            // startProvider runs first, so a cached fix is delivered before updates start or
            // requestNow is called.
            startProvider();
            // a request made while unconnected is pending: it listens now
            if (requestPending) {
                startListening();
            } else {
                requestNow();
            }
        }

        @Override
        public void onConnectionSuspended(int code) {
            // A suspension is only logged; nothing requests updates again here.
            Logger.logDebug("LocationProxy:GoogleApiCallbacksImpl - onConnectionSuspended code: " + code);
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // A failed connection is only logged. The client stays disconnected, so the location
            // methods here return nothing.
            Logger.logDebug("LocationProxy:GoogleApiCallbacksImpl - onConnectionFailed errorCode: " + connectionResult.getErrorCode());
        }
    }

}
