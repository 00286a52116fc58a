package com.belronor.android.framework.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * Runtime permissions (API 23 and later): location and media (external storage).
 */
public final class PermissionUtils {

    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] MEDIA_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionUtils() {
    }

    public static boolean doCheckPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isLocationPermissionsGranted(final Context context) {
        return isAnyGranted(context, LOCATION_PERMISSIONS);
    }

    public static boolean isMediaPermissionsGranted(final Context context) {
        return isAnyGranted(context, MEDIA_PERMISSIONS);
    }

    private static boolean isAnyGranted(final Context context, final String[] permissions) {
        if (!doCheckPermissions()) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** Asks for the location permissions; the answer reaches the fragment's onRequestPermissionsResult. */
    public static void checkLocationPermissions(final Fragment fragment, final int requestCode) {
        fragment.getActivity().requestPermissions(LOCATION_PERMISSIONS, requestCode);
    }

    public static void checkMediaPermissions(final Fragment fragment, final int requestCode) {
        fragment.getActivity().requestPermissions(MEDIA_PERMISSIONS, requestCode);
    }

    /** Whether reading the uri (a local file) needs the media permissions. */
    public static boolean isUriRequiresMediaPermission(final Uri uri, final Context context) {
        final String scheme = uri.getScheme();
        return (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) && !isMediaPermissionsGranted(context);
    }

    /** Opens the application's page of the system settings, where the user can grant permissions. */
    public static void openPermissionSettings(final Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
