package com.belronor.android.framework.app.notification;

/**
 * The kinds of push alerts a location can be registered for.
 */
public enum PushNotificationType {
    WATCH_WARNINGS, GCM_SPATIAL, LIGHTNING, PRECIPITATION, ADHOC
}
