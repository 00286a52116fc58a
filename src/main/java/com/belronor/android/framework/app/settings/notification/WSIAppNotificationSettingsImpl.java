package com.belronor.android.framework.app.settings.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.StartElementListener;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.notification.PushNotificationIntentService;
import com.belronor.android.framework.app.notification.PushNotificationType;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ParserUtils;
import com.belronor.android.weather.utils.WeatherAppDataUpdatesSchedulerReceiver;

import org.xml.sax.Attributes;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The notification settings, kept in the mode's shared preferences. The settings XML gives the defaults,
 * {@code <Notifications sounds vibration ledLights statusBar lockScreen>}, and the push alerts offered,
 * {@code <PushAlerts radiusMeters><Alert type="LIGHTNING" enabled="true"/>...</PushAlerts>}.
 */
public class WSIAppNotificationSettingsImpl extends AbstractWSIAppSettingsImpl
        implements WSIAppNotificationSettings, WSIAppPushAlertsSettings {

    private static final String TAG = "WSIAppNotificationSettings";

    private static final String KEY_PREFIX = "notification_";
    private static final String KEY_SOUNDS = "sounds";
    private static final String KEY_VIBRATION = "vibration";
    private static final String KEY_LED_LIGHTS = "ledLights";
    private static final String KEY_STATUS_BAR = "statusBar";
    private static final String KEY_LOCK_SCREEN = "lockScreen";
    private static final String KEY_PUSH_PREFIX = "push_alert_";

    private final Map<String, Boolean> mDefaults = new HashMap<String, Boolean>();
    private final Map<PushNotificationType, Boolean> mSupportedAlerts =
            new EnumMap<PushNotificationType, Boolean>(PushNotificationType.class);
    private int mRadiusMeters;

    public WSIAppNotificationSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsHolder,
            final SharedPreferences sharedPreferences) {
        super(wsiApp, settingsHolder, sharedPreferences);
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected void initSettingsElement(final Element root) {
                root.getChild("Notifications").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(final Attributes attributes) {
                        for (String key : new String[] {KEY_SOUNDS, KEY_VIBRATION, KEY_LED_LIGHTS, KEY_STATUS_BAR,
                                KEY_LOCK_SCREEN}) {
                            mDefaults.put(key, Boolean.parseBoolean(attributes.getValue("", key)));
                        }
                    }
                });
                final Element pushAlerts = root.getChild("PushAlerts");
                pushAlerts.setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(final Attributes attributes) {
                        mRadiusMeters = ParserUtils.intValue(attributes.getValue("", "radiusMeters"), 0);
                    }
                });
                pushAlerts.getChild("Alert").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(final Attributes attributes) {
                        try {
                            mSupportedAlerts.put(PushNotificationType.valueOf(attributes.getValue("", "type")),
                                    Boolean.parseBoolean(attributes.getValue("", "enabled")));
                        } catch (RuntimeException e) {
                            Log.w(TAG, "Unknown push alert type " + attributes.getValue("", "type"));
                        }
                    }
                });
            }
        };
    }

    @Override
    public WSIAppPushAlertsSettings getPushAlerstSettings() {
        return this;
    }

    @Override
    public boolean useNotificationSounds() {
        return get(KEY_SOUNDS);
    }

    @Override
    public void setUseNotificationSounds(final boolean use) {
        put(KEY_SOUNDS, use);
    }

    @Override
    public boolean useNotificationVibro() {
        return get(KEY_VIBRATION);
    }

    @Override
    public void setUseNotificationVibro(final boolean use) {
        put(KEY_VIBRATION, use);
    }

    @Override
    public boolean useNotificationLedLights() {
        return get(KEY_LED_LIGHTS);
    }

    @Override
    public void setUseNotificationLedLights(final boolean use) {
        put(KEY_LED_LIGHTS, use);
    }

    @Override
    public boolean useStatusBarNotification() {
        return get(KEY_STATUS_BAR);
    }

    @Override
    public void setUseStatusBarNotification(final boolean use) {
        put(KEY_STATUS_BAR, use);
        updateNotificationBar();
    }

    @Override
    public boolean useLockScreenNotification() {
        return get(KEY_LOCK_SCREEN);
    }

    @Override
    public void setUseLockScreenNotification(final boolean use) {
        put(KEY_LOCK_SCREEN, use);
        updateNotificationBar();
    }

    @Override
    public boolean isPushAlertsTypeSupported(final PushNotificationType type) {
        return mSupportedAlerts.containsKey(type);
    }

    @Override
    public boolean isPushAlertsTypeEnabled(final PushNotificationType type) {
        return isPushAlertsTypeSupported(type)
                && mSharedPreferences.getBoolean(KEY_PUSH_PREFIX + type.name(), mSupportedAlerts.get(type));
    }

    @Override
    public void setPushAlertsTypeEnable(final PushNotificationType type, final boolean enable) {
        mSharedPreferences.edit().putBoolean(KEY_PUSH_PREFIX + type.name(), enable).apply();
    }

    @Override
    public void notifyPushAlertsChanged() {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "notifyPushAlertsChanged");
        }
        // PushNotificationIntentService renews the registration with the alert types now enabled
        mWsiApp.startService(new Intent(mWsiApp, mWsiApp.getPushNotificationIntentServiceClass())
                .setAction(PushNotificationIntentService.INTENT_REGISTER_LOCATION_FOR_PUSH_NOTIFICATION));
    }

    @Override
    public int getRadiusMeters() {
        return mRadiusMeters;
    }

    /** The notification bar shows the weather as the settings now say. */
    private void updateNotificationBar() {
        mWsiApp.sendBroadcast(new Intent(mWsiApp, mWsiApp.getAppNotificationBarReceiverClass())
                .setAction(WeatherAppDataUpdatesSchedulerReceiver.ACTION_UPDATE_EXTERNAL_COMPONENT));
    }

    private boolean get(final String key) {
        final Boolean defaultValue = mDefaults.get(key);
        return mSharedPreferences.getBoolean(KEY_PREFIX + key, defaultValue != null && defaultValue);
    }

    private void put(final String key, final boolean value) {
        mSharedPreferences.edit().putBoolean(KEY_PREFIX + key, value).apply();
    }
}
