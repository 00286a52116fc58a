package com.belronor.android.framework.app.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.HomeLocationChangeListener;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.settings.notification.WSIAppPushAlertsSettings;
import com.belronor.android.weather.R;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the home location with the push server (preference {@code push_registration_url}, else the string of that
 * name) under this device's
 * token: {@code action=register&token=..&location=..&lat=..&lon=..} or {@code action=unregister&token=..}, posted as a
 * form, with the enabled alert types ({@code types}) and the alert radius ({@code radius}, m). A new home location
 * is registered again.
 */
public class PushNotificationManagerImpl implements PushNotificationManager, HomeLocationChangeListener {

    static final String KEY_GCM_TOKEN_ID = "push_gcm_token_id";
    static final String KEY_REGISTERED_LOCATION = "push_registered_location";
    static final String KEY_REGISTRATION_URL = "push_registration_url";

    private static final String TAG = "PushNotificationManager";
    private static final String GCM_SCOPE = "GCM";

    private final WSIApp mWsiApp;

    public PushNotificationManagerImpl(final WSIApp wsiApp) {
        mWsiApp = wsiApp;
        final WSIAppLocationsSettings locations = wsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
        if (locations != null) {
            locations.registerHomeLocationChangeListener(this);
        }
    }

    @Override
    public void registerLocationForPushNotification() {
        startService(PushNotificationIntentService.INTENT_REGISTER_LOCATION_FOR_PUSH_NOTIFICATION);
    }

    @Override
    public void unregisterFromPushNotification() {
        startService(PushNotificationIntentService.INTENT_UNREGISTER_FROM_PUSH_NOTIFICATION);
    }

    @Override
    public void onHomeLocationChanged() {
        registerLocationForPushNotification();
    }

    /** Registers the home location (on the service's thread). */
    public void doRegisterLocationForPushNotification() {
        final WSILocation home = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class).getHomeLocation();
        if (home == null || home.getGeoPoint() == null) {
            return;
        }
        final String token = getGcmTokenId();
        if (token == null) {
            return;
        }
        final WSIAppPushAlertsSettings alerts =
                mWsiApp.getSettingsManager().getSettings(WSIAppNotificationSettings.class).getPushAlerstSettings();
        final List<String> types = new ArrayList<String>();
        for (PushNotificationType type : PushNotificationType.values()) {
            if (alerts.isPushAlertsTypeEnabled(type)) {
                types.add(type.name());
            }
        }
        final String form = new Uri.Builder().appendQueryParameter("action", "register")
                .appendQueryParameter("token", token)
                .appendQueryParameter("location", home.getLocationId().getId())
                .appendQueryParameter("lat", String.valueOf(home.getGeoPoint().latitude))
                .appendQueryParameter("lon", String.valueOf(home.getGeoPoint().longitude))
                .appendQueryParameter("types", TextUtils.join(",", types))
                .appendQueryParameter("radius", String.valueOf(alerts.getRadiusMeters())).build().getEncodedQuery();
        if (post(form)) {
            getPreferences().edit().putString(KEY_REGISTERED_LOCATION, home.getLocationId().getId()).apply();
        }
    }

    /** Unregisters this device (on the service's thread); the listener, if any, is told how it went. */
    public void doUnregisterFromPushNotification(final OnUnregisteredListener listener) {
        boolean success = true;
        final String token = getPreferences().getString(KEY_GCM_TOKEN_ID, null);
        if (token != null) {
            success = post(new Uri.Builder().appendQueryParameter("action", "unregister")
                    .appendQueryParameter("token", token).build().getEncodedQuery());
        }
        if (success) {
            getPreferences().edit().remove(KEY_REGISTERED_LOCATION).apply();
        }
        if (listener != null) {
            listener.onUnregistered(success);
        }
    }

    /** Forgets this device's token: the next registration gets a new one. */
    public void clearGcmTokenId() {
        getPreferences().edit().remove(KEY_GCM_TOKEN_ID).apply();
        try {
            InstanceID.getInstance(mWsiApp).deleteInstanceID();
        } catch (IOException e) {
            if (AppConfigInfo.DEBUG) {
                Log.w(TAG, "clearGcmTokenId :: failed", e);
            }
        }
    }

    /** The id of the registered home location, or null. */
    public String getRegisteredLocationId() {
        return getPreferences().getString(KEY_REGISTERED_LOCATION, null);
    }

    private String getGcmTokenId() {
        String token = getPreferences().getString(KEY_GCM_TOKEN_ID, null);
        if (token == null) {
            try {
                token = InstanceID.getInstance(mWsiApp).getToken(mWsiApp.getString(R.string.push_sender_id), GCM_SCOPE);
                getPreferences().edit().putString(KEY_GCM_TOKEN_ID, token).apply();
            } catch (IOException e) {
                if (AppConfigInfo.DEBUG) {
                    Log.w(TAG, "getGcmTokenId :: no token", e);
                }
            }
        }
        return token;
    }

    private boolean post(final String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getPreferences().getString(KEY_REGISTRATION_URL,
                    mWsiApp.getString(R.string.push_registration_url))).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            final OutputStream out = connection.getOutputStream();
            try {
                out.write(form.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            final int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (IOException e) {
            if (AppConfigInfo.DEBUG) {
                Log.w(TAG, "post :: failed", e);
            }
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void startService(final String action) {
        mWsiApp.startService(new Intent(mWsiApp, mWsiApp.getPushNotificationIntentServiceClass()).setAction(action));
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mWsiApp);
    }
}
