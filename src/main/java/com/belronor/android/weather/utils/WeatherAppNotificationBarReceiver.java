package com.belronor.android.weather.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.weather.R;

/**
 * The weather in the notification bar: each update (from the data-update schedule or the screen state) posts the
 * application's ongoing notification, shown on the lock screen while the device is locked.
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
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, app.getAppName(),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        final PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, app.getLauncherActivityClass()), PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.scr_info).setContentTitle(app.getAppName()).setContentIntent(open)
                .setOngoing(true)
                .setVisibility(locked ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_PRIVATE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
