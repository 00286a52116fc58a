package com.belronor.android.weather.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;

/**
 * Schedules the periodic data updates: each update asks the notification bar to show fresh weather. Connectivity
 * loss cancels the schedule (with its reason kept); its return continues it.
 */
public class WeatherAppDataUpdatesSchedulerReceiver extends BroadcastReceiver {

    public static final String ACTION_CANCEL_UPDATES = "wsi.intent.action.framework.app.CANCEL_UPDATES";
    public static final String ACTION_CONTINUE_SCHEDULE = "wsi.intent.action.framework.app.CONTINUE_SCHEDULE";
    public static final String ACTION_UPDATE_DATA = "wsi.intent.action.framework.app.UPDATE_DATA";
    public static final String ACTION_UPDATE_EXTERNAL_COMPONENT =
            "wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT_WITH_WEATHER_DATA";
    public static final String EXTRA_REASON = "wsi.intent.action.framework.app.extra.REASON";
    public static final String KEY_CANCEL_REASON = "data_updates_cancel_reason";
    public static final long UPDATE_INTERVAL_MS = AlarmManager.INTERVAL_HALF_HOUR;

    private static final String TAG = "DataUpdatesScheduler";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "onReceive :: action = " + action);
        }
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (ACTION_CANCEL_UPDATES.equals(action)) {
            alarmManager.cancel(getUpdatePendingIntent(context));
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt(KEY_CANCEL_REASON, intent.getIntExtra(EXTRA_REASON, 0)).apply();
        } else if (ACTION_UPDATE_DATA.equals(action)) {
            final WSIApp app = (WSIApp) context.getApplicationContext();
            context.sendBroadcast(new Intent(context, app.getAppNotificationBarReceiverClass())
                    .setAction(ACTION_UPDATE_EXTERNAL_COMPONENT));
        } else {
            // continued schedule or boot
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove(KEY_CANCEL_REASON).apply();
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + UPDATE_INTERVAL_MS, UPDATE_INTERVAL_MS, getUpdatePendingIntent(context));
        }
    }

    private static PendingIntent getUpdatePendingIntent(final Context context) {
        final Intent update = new Intent(context, WeatherAppDataUpdatesSchedulerReceiver.class).setAction(ACTION_UPDATE_DATA);
        return PendingIntent.getBroadcast(context, 0, update,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
