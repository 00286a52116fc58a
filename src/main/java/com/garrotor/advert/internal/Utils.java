package com.garrotor.advert.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Process;

public class Utils {

	private Utils() {
	}

	public static boolean checkPermission(final Context context, final String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isLocationProviderEnabled(final Context context, final LocationManager locationManager, final String provider) {
		try {
			return locationManager != null && locationManager.isProviderEnabled(provider);
		} catch (Exception e) {
			Logger.logDebug("Location provider " + provider + " not available: " + e.getMessage());
			return false;
		}
	}

	/** @return true when the device has any location provider (GPS or network) switched on */
	public static boolean isLocationsEnabled(final Context context) {
		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return isLocationProviderEnabled(context, locationManager, LocationManager.GPS_PROVIDER)
				|| isLocationProviderEnabled(context, locationManager, LocationManager.NETWORK_PROVIDER);
	}
}
