package com.belronor.android.framework.app.settings.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.util.Log;

import com.belronor.android.framework.app.settings.AppConfigInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Location helpers: which locations the user pinpointed, the geocoder's address of a point, the device's
 * location providers.
 */
public final class LocationUtils {

    private static final String TAG = "LocationUtils";
    private static final String PREFS = "pinpointed_locations";
    private static final String SP_IDS = "ids";

    private LocationUtils() {
    }

    public static boolean isLocationPinpointed(final Context context, final WSILocation location) {
        return location != null && prefs(context).getStringSet(SP_IDS, new HashSet<String>())
                .contains(location.getLocationId().getId());
    }

    public static void setLocationAsPinPointed(final Context context, final WSILocation location) {
        final Set<String> ids = new HashSet<String>(prefs(context).getStringSet(SP_IDS, new HashSet<String>()));
        ids.add(location.getLocationId().getId());
        prefs(context).edit().putStringSet(SP_IDS, ids).apply();
    }

    private static SharedPreferences prefs(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The geocoder's address at the point; null when it finds none or there is no geocoder. */
    public static Address getGeocoderAddress(final Context context, final double latitude, final double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            final List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            if (AppConfigInfo.DEBUG) {
                Log.d(TAG, "Geocoder failed", e);
            }
            return null;
        }
    }

    public static boolean isGpsEnabled(final Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isAnyLocationProviderEnabled(final Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
