/* Stand-in for the Adobe Mobile SDK's Analytics: no Adobe collection server, so it records each tracked action and
 * state (name and context data) in the order they came. */
package com.adobe.mobile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Analytics {

    /** A tracked action or state. */
    public static final class Call {
        public final boolean isState;
        public final String name;
        public final Map<String, Object> data;

        Call(final boolean state, final String callName, final Map<String, Object> contextData) {
            isState = state;
            name = callName;
            data = contextData == null ? new HashMap<String, Object>() : new HashMap<String, Object>(contextData);
        }
    }

    private static final List<Call> CALLS = Collections.synchronizedList(new ArrayList<Call>());
    private static final String TRACKING_IDENTIFIER = "local-" + Long.toHexString(System.nanoTime());

    private Analytics() {
    }

    public static void trackAction(final String action, final Map<String, Object> contextData) {
        CALLS.add(new Call(false, action, contextData));
    }

    public static void trackState(final String state, final Map<String, Object> contextData) {
        CALLS.add(new Call(true, state, contextData));
    }

    public static String getTrackingIdentifier() {
        return TRACKING_IDENTIFIER;
    }

    /** The calls recorded so far. */
    public static List<Call> getCalls() {
        synchronized (CALLS) {
            return new ArrayList<Call>(CALLS);
        }
    }

    public static void clearCalls() {
        CALLS.clear();
    }
}
