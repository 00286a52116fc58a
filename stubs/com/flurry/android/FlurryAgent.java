/* Stand-in for the Flurry Analytics SDK's FlurryAgent: no Flurry server, so it records the sessions, the logged events
 * (name and parameters) and the reported errors. */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static String sApiKey;
    private static int sSessions;

    private FlurryAgent() {
    }

    public static void init(final Context context, final String apiKey) {
        sApiKey = apiKey;
    }

    public static void onStartSession(final Context context) {
        sSessions++;
    }

    public static void onEndSession(final Context context) {
        sSessions--;
    }

    public static void logEvent(final String eventId, final Map<String, String> parameters) {
        EVENTS.add(parameters == null || parameters.isEmpty() ? eventId : eventId + " " + parameters);
    }

    public static void onError(final String errorId, final String message, final Throwable exception) {
        EVENTS.add("error " + errorId + ": " + message);
    }

    /** The events and errors recorded so far, as "name {params}" and "error id: message". */
    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<String>(EVENTS);
        }
    }

    public static boolean isSessionActive() {
        return sSessions > 0;
    }
}
