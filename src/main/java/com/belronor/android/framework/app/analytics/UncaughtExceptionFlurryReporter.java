/*
 * Process-wide uncaught exception handler; the constructor records the current default handler and
 * installs itself in its place. On a crash it logs the exception, passes it to the previous
 * handler if there was one, and logs it again in finally. It then calls System.exit(1), so the
 * process ends with status 1 even when forwarding throws.
 */
package com.belronor.android.framework.app.analytics;

import android.util.Log;

import java.text.SimpleDateFormat;

public class UncaughtExceptionFlurryReporter implements Thread.UncaughtExceptionHandler {

    private static final String ERROR_REPORT_FORMAT = "yyyy.MM.dd HH:mm:ss z";
    private static final String APP_VERSION_INFO_ID_FORMAT = "%s; version info";

    private SimpleDateFormat format = new SimpleDateFormat(ERROR_REPORT_FORMAT);
    /**
     * The handler that was the default before this one; it is null when none was set.
     */
    private Thread.UncaughtExceptionHandler originalHandler;
    private FlurryAnalyticsProvider analyticsProvider;

    /**
     * Uncaught exception handler constructor; installs itself as the default handler
     * 
     * @param provider analytics provider
     */
    public UncaughtExceptionFlurryReporter(FlurryAnalyticsProvider provider) throws NullPointerException {
        this.analyticsProvider = provider;

        originalHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        try {
            Log.getStackTraceString(ex);
            Log.e("crash", ex.getMessage(), ex);

            if (null != originalHandler) {
                originalHandler.uncaughtException(t, ex);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Signal 11 should occur! Please investigate");
        } finally {
            if (ex != null) {
                Log.e(getClass().getSimpleName(), ex.getMessage(), ex);
            }
            System.exit(1);
        }
    }
}
