package com.garrotor.advert.internal;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;

import com.garrotor.advert.AdError;
import com.garrotor.advert.mediation.DFPExtras;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the SDK: screen metrics, intents, dates, DFP mapping.
 */
public class Utils {

    /** DFP error codes (AdRequest.ERROR_CODE_*) */
    private static final int DFP_INTERNAL_ERROR = 0;
    private static final int DFP_INVALID_REQUEST = 1;
    private static final int DFP_NETWORK_ERROR = 2;

    private static DisplayMetrics metrics(final Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
    }

    public static int dipFromPix(final Context context, final int pixels) {
        return Math.round(pixels / metrics(context).density);
    }

    public static int pixFromDip(final Context context, final int dips) {
        return Math.round(dips * metrics(context).density);
    }

    public static Point getScreenSize(final Context context) {
        DisplayMetrics dm = metrics(context);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * The part of the screen the app may draw in (without the status bar), in pixels.
     */
    public static Rect getVisibleArea(final Context context) {
        Rect rect = new Rect();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        }
        if (rect.isEmpty()) {
            Point size = getScreenSize(context);
            rect.set(0, 0, size.x, size.y);
        }
        return rect;
    }

    public static boolean isIntentAvailable(final Context context, final Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isTablet(final Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Reads a date as written by JavaScript's <code>Date.toUTCString()</code>.
     */
    public static Date parseLocalNotificationDate(final String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static void scheduleLocalNotification(final Context context, final String text, final Date date) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.putExtra(LocalNotificationReceiver.EXTRA_TEXT, text);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) (date.getTime() / 1000), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
    }

    public static int getDfpError(final AdError error) {
        if (error == AdError.NETWORK_ERROR) {
            return DFP_NETWORK_ERROR;
        } else if (error == AdError.INVALID_REQUEST) {
            return DFP_INVALID_REQUEST;
        }
        return DFP_INTERNAL_ERROR;
    }

    public static String getDfpPartnerKeyword(final Context context, final String tag, final DFPExtras extras) {
        String keyword = extras.getPartnerKeyword();
        if (keyword == null || keyword.length() == 0) {
            Log.e("Verve ads", tag + " - no partner keyword in DfpExtras, no ad requested.");
        }
        return keyword;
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
