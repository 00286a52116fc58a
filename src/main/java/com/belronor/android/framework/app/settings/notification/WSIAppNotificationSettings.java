package com.belronor.android.framework.app.settings.notification;

import com.belronor.android.framework.app.settings.WSIAppSettings;

/**
 * How the application notifies: alert sounds, vibration and LED lights, the temperature in the status bar, the
 * weather banner on the lock screen; and the push alerts.
 */
public interface WSIAppNotificationSettings extends WSIAppSettings {

    WSIAppPushAlertsSettings getPushAlerstSettings();

    boolean useNotificationSounds();

    void setUseNotificationSounds(boolean use);

    boolean useNotificationVibro();

    void setUseNotificationVibro(boolean use);

    boolean useNotificationLedLights();

    void setUseNotificationLedLights(boolean use);

    boolean useStatusBarNotification();

    void setUseStatusBarNotification(boolean use);

    boolean useLockScreenNotification();

    void setUseLockScreenNotification(boolean use);
}
