package com.belronor.android.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.belronor.android.framework.app.ApplicationUpdateBroadcastReceiver;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.ui.externalcomponent.notificationbar.WSILockScreenService;
import com.belronor.android.weather.ui.SplashScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The application's receivers, reached by the broadcasts as the application registers them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final WSIApp mApp = WSIApp.from(RuntimeEnvironment.getApplication());
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);

    private List<String> sentActions() {
        final List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void connectivityLostAndBackStopsAndContinuesTheUpdates() {
        final ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        final ComponentName scheduler = new ComponentName(mApp, WeatherAppDataUpdatesSchedulerReceiver.class);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));

        shadowOf(cm).setActiveNetworkInfo(null);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, mPrefs.getInt("connection_status", 0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                mApp.getPackageManager().getComponentEnabledSetting(scheduler));
        assertTrue(sentActions().contains(WeatherAppDataUpdatesSchedulerReceiver.ACTION_CANCEL_UPDATES));
        assertEquals(10, mPrefs.getInt(WeatherAppDataUpdatesSchedulerReceiver.KEY_CANCEL_REASON, 0));
        assertNull(alarms.getNextScheduledAlarm());

        final NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, mPrefs.getInt("connection_status", 0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                mApp.getPackageManager().getComponentEnabledSetting(scheduler));
        assertTrue(sentActions().contains(WeatherAppDataUpdatesSchedulerReceiver.ACTION_CONTINUE_SCHEDULE));
        assertFalse(mPrefs.contains(WeatherAppDataUpdatesSchedulerReceiver.KEY_CANCEL_REASON));
        assertEquals(WeatherAppDataUpdatesSchedulerReceiver.UPDATE_INTERVAL_MS, alarms.getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void screenStateIsRelayedToTheNotificationBar() {
        final NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        mApp.getSettingsManager().getSettings(WSIAppNotificationSettings.class).setUseStatusBarNotification(true);
        notifications.notify(WeatherAppNotificationBarReceiver.NOTIFICATION_ID, new Notification());

        // locked, and the lock-screen banner is off (the shipped default): the relayed update removes the weather
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(WeatherAppNotificationBarReceiver.NOTIFICATION_ID));
        assertEquals(WSILockScreenService.class.getName(),
                shadowOf(mApp).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void googlePlayServicesUpdateRelaunchesTheLauncher() {
        mPrefs.edit().putInt(ApplicationUpdateBroadcastReceiver.KEY_GOOGLE_PLAY_VERSION, 8487000).apply();
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.google.android.gms")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mPrefs.contains(ApplicationUpdateBroadcastReceiver.KEY_GOOGLE_PLAY_VERSION));
        assertEquals(SplashScreen.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }
}
