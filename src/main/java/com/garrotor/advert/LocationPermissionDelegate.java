package com.garrotor.advert;

/**
 * Class to allow an app to indicate whether or not the AdLibrary should
 * request the location permission.
 */
public abstract class LocationPermissionDelegate {
	/**
	 * Indicates whether or not the library should request the location permission.
	 *
	 * @return <code>true</code> if the app would like the library to request permissions; <code>false</code> otherwise
	 */
	public abstract boolean shouldAdLibraryRequestLocationPermission();
}
