/* Stand-in for the Adobe Mobile SDK's Config: keeps the context, the debug switch and whether lifecycle data is being
 * collected. */
package com.adobe.mobile;

import android.content.Context;

public final class Config {

    private static Context sContext;
    private static boolean sDebugLogging;
    private static boolean sCollectingLifecycleData;

    private Config() {
    }

    public static void setContext(final Context context) {
        sContext = context;
    }

    public static void setDebugLogging(final Boolean debugLogging) {
        sDebugLogging = debugLogging;
    }

    public static String getVersion() {
        return "4.x-local";
    }

    public static void collectLifecycleData() {
        sCollectingLifecycleData = true;
    }

    public static void pauseCollectingLifecycleData() {
        sCollectingLifecycleData = false;
    }

    public static boolean isCollectingLifecycleData() {
        return sCollectingLifecycleData;
    }
}
