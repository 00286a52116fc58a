/* Stand-in for Google Play services' geofencing: it keeps the geofences the code registers, follows the platform
 * LocationManager's fixes, and sends each geofence's PendingIntent when a fix enters or leaves it (the first fix
 * inside counts as an enter, as INITIAL_TRIGGER_ENTER does). */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {

    private static final class Registration {
        final CircularGeofence mGeofence;
        final PendingIntent mIntent;
        Boolean mInside;

        Registration(final CircularGeofence geofence, final PendingIntent intent) {
            mGeofence = geofence;
            mIntent = intent;
        }
    }

    private final Map<String, Registration> mRegistrations = new LinkedHashMap<String, Registration>();
    private LocationManager mLocationManager;
    private Context mContext;

    private final android.location.LocationListener mListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            check(location);
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        }

        @Override
        public void onProviderEnabled(final String provider) {
        }

        @Override
        public void onProviderDisabled(final String provider) {
        }
    };

    GeofencingApi() {
    }

    public PendingResult<Status> addGeofences(final GoogleApiClient client, final GeofencingRequest request,
            final PendingIntent pendingIntent) {
        final LocationManager locationManager = FusedLocationProviderApi.getLocationManager(client);
        if (locationManager != mLocationManager) {
            mRegistrations.clear();
            mLocationManager = locationManager;
        }
        mContext = client.getContext().getApplicationContext();
        for (Geofence geofence : request.mGeofences) {
            mRegistrations.put(geofence.getRequestId(), new Registration((CircularGeofence) geofence, pendingIntent));
        }
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 0L, 0f, mListener, Looper.getMainLooper());
            }
        }
        final Location last = LocationServices.FusedLocationApi.getLastLocation(client);
        if (last != null && request.mInitialTrigger == GeofencingRequest.INITIAL_TRIGGER_ENTER) {
            check(last);
        }
        return new PendingResult<Status>(Status.SUCCESS);
    }

    public PendingResult<Status> removeGeofences(final GoogleApiClient client, final List<String> geofenceRequestIds) {
        mRegistrations.keySet().removeAll(geofenceRequestIds);
        stopWhenEmpty();
        return new PendingResult<Status>(Status.SUCCESS);
    }

    public PendingResult<Status> removeGeofences(final GoogleApiClient client, final PendingIntent pendingIntent) {
        final Iterator<Registration> it = mRegistrations.values().iterator();
        while (it.hasNext()) {
            if (it.next().mIntent.equals(pendingIntent)) {
                it.remove();
            }
        }
        stopWhenEmpty();
        return new PendingResult<Status>(Status.SUCCESS);
    }

    private void stopWhenEmpty() {
        if (mRegistrations.isEmpty() && mLocationManager != null) {
            mLocationManager.removeUpdates(mListener);
        }
    }

    private void check(final Location location) {
        final Map<PendingIntent, ArrayList<String>> entered = new LinkedHashMap<PendingIntent, ArrayList<String>>();
        final Map<PendingIntent, ArrayList<String>> exited = new LinkedHashMap<PendingIntent, ArrayList<String>>();
        for (Registration registration : mRegistrations.values()) {
            final boolean inside = registration.mGeofence.contains(location);
            final boolean changed = registration.mInside == null ? inside : registration.mInside != inside;
            registration.mInside = inside;
            final int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            if (changed && (registration.mGeofence.mTransitionTypes & transition) != 0) {
                final Map<PendingIntent, ArrayList<String>> target = inside ? entered : exited;
                if (!target.containsKey(registration.mIntent)) {
                    target.put(registration.mIntent, new ArrayList<String>());
                }
                target.get(registration.mIntent).add(registration.mGeofence.getRequestId());
            }
        }
        send(entered, Geofence.GEOFENCE_TRANSITION_ENTER, location);
        send(exited, Geofence.GEOFENCE_TRANSITION_EXIT, location);
    }

    private void send(final Map<PendingIntent, ArrayList<String>> transitions, final int transition, final Location location) {
        for (Map.Entry<PendingIntent, ArrayList<String>> entry : transitions.entrySet()) {
            final Intent fillIn = new Intent();
            fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
            fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, entry.getValue());
            fillIn.putExtra(GeofencingEvent.EXTRA_LOCATION, location);
            try {
                entry.getKey().send(mContext, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                mRegistrations.values().removeIf(r -> r.mIntent == entry.getKey());
            }
        }
    }
}
