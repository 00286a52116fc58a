/*
 * Static logging facade over android.util.Log that uses a default tag when none is given.
 * Warnings, with or without a throwable, and errors without a throwable reach Log. Every debug and
 * info overload, the error overload taking a throwable, assertTrue and the database hooks discard
 * their arguments, and debugDump hands back the stream it was given untouched.
 */
package com.garrotor.advert.internal;

import android.content.ContentValues;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Logging helpers. Only warnings and errors without a cause are written; debug output is disabled.
 */
public class Logger {

    private final static String DEFAULT_TAG = "adcell";

    /**
     * Returned by isDebugEnabled; the debug overloads write nothing whatever its value.
     */
    private final static boolean DEBUG_ENABLED = false;

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private Logger() {

    }

    public static void logDebug(String message) {
        logDebug(DEFAULT_TAG, message);
    }

    public static void logDebug(String TAG, String message) {
    }

    public static void logDebug(String message, Throwable cause) {
        logDebug(DEFAULT_TAG, message, cause);
    }

    public static void logDebug(String TAG, String message, Throwable cause) {
    }

    public static void logWarning(String message, Throwable th) {
        logWarning(DEFAULT_TAG, message, th);
    }

    public static void logWarning(String TAG, String message, Throwable th) {
        Log.w(TAG, message, th);
    }

    public static void logWarning(String string) {
        logWarning(DEFAULT_TAG, string);
    }

    public static void logWarning(String TAG, String string) {
        Log.w(TAG, string);
    }

    public static void logError(String string) {
        logError(DEFAULT_TAG, string);
    }

    public static void logError(String TAG, String string) {
        Log.e(TAG, string);
    }

    /**
     * Discards its arguments, so catch blocks that pass a throwable here leave no log entry.
     */
    public static void logError(String TAG, String string, Throwable th) {
    }

    public static void logInfo(String string) {
    }

    public static boolean isDebugEnabled() {
        return DEBUG_ENABLED;

    }

    public static InputStream debugDump(String string, InputStream inputStream) throws IOException {
        return inputStream;
    }

    public static void assertTrue(boolean expresion) {
    }

    public static void logDBInsert(String statement, ContentValues map) {
    }

    public static void logDBUpdate(String statement, ContentValues map) {
    }

}
