package com.belronor.android.framework.app.settings.notification;

import com.belronor.android.framework.app.notification.PushNotificationType;

/**
 * The push alert types the application offers, which of them the user wants, and the alert radius.
 */
public interface WSIAppPushAlertsSettings {

    boolean isPushAlertsTypeSupported(PushNotificationType type);

    boolean isPushAlertsTypeEnabled(PushNotificationType type);

    void setPushAlertsTypeEnable(PushNotificationType type, boolean enable);

    /** Asks for the push registration to be renewed with the alert types now enabled. */
    void notifyPushAlertsChanged();

    int getRadiusMeters();
}
