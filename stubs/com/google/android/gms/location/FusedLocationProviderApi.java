/* Stand-in for Google Play services' fused location provider: it fuses the platform LocationManager's GPS and
 * network providers, so it reports the locations the device (or a test) gives those providers. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> mListeners =
            new HashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    static LocationManager getLocationManager(final GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(final GoogleApiClient client) {
        Location best = null;
        for (String provider : PROVIDERS) {
            final Location location = getLocationManager(client).getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, final LocationRequest request,
            final LocationListener listener) {
        removeLocationUpdates(client, listener);
        final android.location.LocationListener forwarder = new android.location.LocationListener() {
            private int mCount;

            @Override
            public void onLocationChanged(final Location location) {
                listener.onLocationChanged(location);
                if (++mCount >= request.mNumUpdates) {
                    removeLocationUpdates(client, listener);
                }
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
        mListeners.put(listener, forwarder);
        for (String provider : PROVIDERS) {
            if (getLocationManager(client).isProviderEnabled(provider)) {
                getLocationManager(client).requestLocationUpdates(provider, request.mFastestInterval, 0f, forwarder,
                        Looper.getMainLooper());
            }
        }
        return new PendingResult<Status>(Status.SUCCESS);
    }

    public PendingResult<Status> removeLocationUpdates(final GoogleApiClient client, final LocationListener listener) {
        final android.location.LocationListener forwarder = mListeners.remove(listener);
        if (forwarder != null) {
            getLocationManager(client).removeUpdates(forwarder);
        }
        return new PendingResult<Status>(Status.SUCCESS);
    }
}
