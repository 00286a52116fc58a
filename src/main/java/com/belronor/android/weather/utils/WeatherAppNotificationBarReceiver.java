package com.belronor.android.weather.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.weather.WeatherDataManager;
import com.belronor.android.framework.app.weather.WeatherForecastObservation;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.weather.R;

/**
 * The weather in the notification bar: each update (from the data-update schedule, the screen state or a change of
 * the notification settings) shows the current temperature, in the chosen unit, and conditions of the current
 * location while Temperature Display is on, and removes the notification while it is off or while the device is
 * locked without Lock Screen Weather Banner. The weather is the one kept for the current location; one missing or
 * stale is loaded and shown when it comes.
 */
public class WeatherAppNotificationBarReceiver extends BroadcastReceiver {

    public static final String EXTRA_IS_DEVICE_LOCKED = "wsi.intent.action.framework.app.extra.IS_DEVICE_LOCKED";
    public static final int NOTIFICATION_ID = 0x3a7;

    private static final String CHANNEL_ID = "weather_notification_bar";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!WeatherAppDataUpdatesSchedulerReceiver.ACTION_UPDATE_EXTERNAL_COMPONENT.equals(intent.getAction())) {
            return;
        }
        final WSIApp app = (WSIApp) context.getApplicationContext();
        final boolean locked = intent.getBooleanExtra(EXTRA_IS_DEVICE_LOCKED, false);
        final WeatherDataManager weatherDataManager = app.getWeatherDataManager();
        final WSILocation location = weatherDataManager.getCurrentLocation();
        if (show(app, locked, weatherDataManager.getWeatherInfo(location))
                && weatherDataManager.requestUpdate(location, false) != null) {
            weatherDataManager.registerWeatherUpdatesListener(new WeatherDataManager.WeatherUpdatesListener() {
                @Override
                public void onWeatherUpdated(final WSILocation updated, final WeatherInfo weatherInfo) {
                    if (location.equals(updated)) {
                        weatherDataManager.unregisterWeatherUpdatesListener(this);
                        show(app, locked, weatherInfo);
                    }
                }
            });
        }
    }

    /** Shows {@code weatherInfo}'s current conditions as the settings say; returns whether the weather is shown. */
    private static boolean show(final WSIApp app, final boolean locked, final WeatherInfo weatherInfo) {
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final WSIAppNotificationSettings settings =
                app.getSettingsManager().getSettings(WSIAppNotificationSettings.class);
        if (!settings.useStatusBarNotification() || (locked && !settings.useLockScreenNotification())) {
            manager.cancel(NOTIFICATION_ID);
            return false;
        }
        if (weatherInfo == null || weatherInfo.getCurrentForecastObs() == null) {
            return true;
        }
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, app.getAppName(),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        final PendingIntent open = PendingIntent.getActivity(app, 0,
                new Intent(app, app.getLauncherActivityClass()), PendingIntent.FLAG_IMMUTABLE);
        final WeatherForecastObservation obs = weatherInfo.getCurrentForecastObs();
        final String temperature = StringsHelper.getTemperatureString(app.getResources(), obs.getTempF(),
                obs.getTempC(), true, null, app.getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class));
        builder.setSmallIcon(R.drawable.scr_info).setContentIntent(open).setOngoing(true)
                .setContentTitle(temperature + " " + weatherInfo.getLocation().getShortDescription())
                .setContentText(TextUtils.isEmpty(obs.getWeather()) ? obs.getSky() : obs.getWeather())
                .setVisibility(settings.useLockScreenNotification() ? Notification.VISIBILITY_PUBLIC
                        : Notification.VISIBILITY_SECRET);
        manager.notify(NOTIFICATION_ID, builder.build());
        return true;
    }
}
