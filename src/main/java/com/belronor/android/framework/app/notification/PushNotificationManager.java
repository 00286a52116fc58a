package com.belronor.android.framework.app.notification;

/**
 * Registers the home location for push notifications: the work runs in the push notification service.
 */
public interface PushNotificationManager {

    /** Told when an unregistration has ended. */
    interface OnUnregisteredListener {
        void onUnregistered(boolean success);
    }

    void registerLocationForPushNotification();

    void unregisterFromPushNotification();
}
