package com.belronor.android.framework.map.settings;

import android.util.Log;

/**
 * Build-time switches and logging of the map framework.
 */
public class MapConfigInfo {

    /** Debug logging. */
    public static final boolean DEBUG = false;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
