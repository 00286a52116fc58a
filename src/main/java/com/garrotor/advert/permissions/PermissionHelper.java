package com.garrotor.advert.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.garrotor.advert.internal.Logger;

import java.util.Arrays;

/**
 * Helper for working with permissions.
 */
@SuppressWarnings("unused")
public class PermissionHelper {

	/**
	 * Checks if particular permission is granted.
	 * @param context context of permission
	 * @param permission permission in question
	 * @return true if granted, false otherwise
	 */
	public static boolean checkPermission(Context context, String permission) {
		boolean hasPermission = false;
		try {
			// Any throwable from the check is logged and reported as not granted, so callers never
			// see an exception.
			hasPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		} catch (Throwable ex) {
			Logger.logWarning("checkSelfPermission: " + ex.getMessage());
		}

		return hasPermission;
	}

	/**
	 * Checks if fine location permission is granted.
	 * @param context context of permission
	 */
	public static boolean hasFINEPermission(Context context) {
		return checkPermission(context, Permission.FINE_LOCATION.getValue());
	}

	/**
	 * Checks if coarse location permission is granted.
	 * @param context context of permission
	 */
	public static boolean hasCOARSEPermission(Context context) {
		return checkPermission(context, Permission.COARSE_LOCATION.getValue());
	}

	/**
	 * Checks if write external storage permission is granted.
	 * @param context context of permission
	 */
	public static boolean hasStoragePermission(Context context) {
		return checkPermission(context, Permission.WRITE_STORAGE.getValue());
	}

	public static void requestPermission(Context context, Permission permission, int requestCode) {
		Intent intent = RequestPermissionActivity.createIntent(context, permission, requestCode);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
		// without it startActivity throws.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
	}

	/**
	 * Checks if app manifest includes particular permission.
	 * @param context context
	 * @param permission permission in question.
	 * @return true if manifest includes permission, false otherwise.
	 */
	public static boolean manifestIncludesPermission(Context context, String permission) {
		PackageInfo packageInfo = null;
		try {
			// If the package cannot be found, packageInfo stays null and the result is false.
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException ignored) {}

		// requestedPermissions is null when the manifest requests no permissions, so it is checked
		// before being listed.
		return packageInfo != null && packageInfo.requestedPermissions != null
				&& Arrays.asList(packageInfo.requestedPermissions).contains(permission);
	}

	/**
	 * Checks if app manifest includes fine location permission.
	 * @param context context
	 * @return true if manifest includes permission, false otherwise.
	 */
	public static boolean manifestIncludesFineLocation(Context context) {
		// This is the same string as Permission.FINE_LOCATION, so both paths test one permission.
		return manifestIncludesPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
	}
}
