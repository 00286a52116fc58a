/*
 * Writes single values into named SharedPreferences files opened in private mode. Each store call
 * takes its own editor and uses apply, so the value is visible in memory at once while the disk
 * write happens asynchronously. Repeated calls with the same storage and key overwrite the earlier
 * value.
 */
package com.garrotor.advert.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class HelperStaticPreferences {
    public static void storeString(Context context, String storage, String key, String value) {
        context.getSharedPreferences(storage, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void storeBoolean(Context context, String storage, String key, boolean value) {
        context.getSharedPreferences(storage, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void storeInt(Context context, String storage, String key, int value) {
        context.getSharedPreferences(storage, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void storeLong(Context context, String storage, String key, long value) {
        context.getSharedPreferences(storage, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /**
     * Unlike the store methods, this needs an instance and takes the preferences object itself;
     * every key in it is removed.
     */
    public void clear(SharedPreferences preferences) {
        preferences.edit().clear().apply();
    }
}
