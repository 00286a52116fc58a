package com.belronor.android.framework.app;

import com.belronor.android.framework.app.ui.UITheme;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.belronor.android.framework.app.rss.GlobalRSSDataProvider;
import com.belronor.android.framework.app.analytics.CompositeAnalyticsProvider;
import com.belronor.android.framework.app.analytics.IAnalyticsProvider;
import com.belronor.android.framework.app.notification.PushNotificationIntentService;
import com.belronor.android.framework.app.notification.PushNotificationManager;
import com.belronor.android.framework.app.notification.PushNotificationManagerImpl;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.ui.externalcomponent.notificationbar.WSIAppScreenStateBroadcastReceiver;
import com.belronor.android.framework.app.settings.location.HttpLocationSearchProvider;
import com.belronor.android.framework.app.settings.location.LocationSearchProvider;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.weather.WeatherDataManager;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.SplashScreen;
import com.belronor.android.weather.utils.WeatherAppConnectivityChangeBroadcastReceiver;
import com.belronor.android.weather.utils.WeatherAppDataUpdatesSchedulerReceiver;
import com.belronor.android.weather.utils.WeatherAppNotificationBarReceiver;
import com.belronor.android.weather.utils.WeatherAppPushNotificationIntentService;

/**
 * The application: holds the settings read from the settings XML shipped with the application.
 */
public class WSIApp extends Application {


    private WSIAppSettingsManager mSettingsManager;
    private CompositeAnalyticsProvider mAnalyticsProvider;
    private PushNotificationManager mPushNotificationManager;
    private LocationSearchProvider mLocationSearchProvider;
    private WSIAppInitializationGuardian mInitGuardian;
    private HeadlinesManager mHeadlinesManager;
    private GlobalRSSDataProvider mGlobalRSSDataProvider;
    private WeatherDataManager mWeatherDataManager;

    public static WSIApp from(final Context context) {
        return (WSIApp) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSettingsManager = new WSIAppSettingsManager(this, R.raw.wsi_app_settings);
        mInitGuardian = new WSIAppInitializationGuardian(this, R.raw.wsi_app_settings);
        mHeadlinesManager = new HeadlinesManager(this);
        mAnalyticsProvider = CompositeAnalyticsProvider.create(this, R.raw.wsi_app_settings);
        mPushNotificationManager = new PushNotificationManagerImpl(this);
        // broadcasts a manifest receiver no longer gets (API 24+, 26+): registered while the application runs
        registerAppReceiver(new WeatherAppConnectivityChangeBroadcastReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), true);
        final IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addDataScheme("package");
        registerAppReceiver(new ApplicationUpdateBroadcastReceiver(), packageFilter, true);
        rememberOutdatedGooglePlayServices();
        registerAppReceiver(new WeatherAppDataUpdatesSchedulerReceiver(),
                new IntentFilter(WeatherAppDataUpdatesSchedulerReceiver.ACTION_CANCEL_UPDATES), false);
        final IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerAppReceiver(new WSIAppScreenStateBroadcastReceiver(), screenFilter, true);
    }

    public WSIAppSettingsManager getSettingsManager() {
        return mSettingsManager;
    }

    /** The theme of the UI settings. */
    public UITheme getUITheme() {
        return mSettingsManager.getSettings(WSIAppUiSettings.class).getUITheme();
    }

    public LocationSearchProvider getLocationSearchProvider() {
        if (mLocationSearchProvider == null) {
            mLocationSearchProvider = new HttpLocationSearchProvider(
                    mSettingsManager.getSettings(WSIAppLocationsSettings.class).getLocationSearchUrl());
        }
        return mLocationSearchProvider;
    }

    public GlobalRSSDataProvider getGlobalRSSDataProvider() {
        if (mGlobalRSSDataProvider == null) {
            mGlobalRSSDataProvider = new GlobalRSSDataProvider(this);
        }
        return mGlobalRSSDataProvider;
    }

    /** The weather of the locations, loaded from the settings' weather data address. */
    public WeatherDataManager getWeatherDataManager() {
        if (mWeatherDataManager == null) {
            mWeatherDataManager = new WeatherDataManager(this);
        }
        return mWeatherDataManager;
    }

    public WSIAppInitializationGuardian getInitGuardian() {
        return mInitGuardian;
    }

    public WSIAppInitializationGuardian.StationConfig getStationConfig() {
        return mInitGuardian.getStationConfig();
    }

    public HeadlinesManager getHeadlinesManager() {
        return mHeadlinesManager;
    }

    /** The analytics provider that reaches each configured analytics service. */
    public IAnalyticsProvider getAnalyticsProvider() {
        return mAnalyticsProvider;
    }

    /** Play services that need an update: their version is kept, so their update relaunches the application. */
    private void rememberOutdatedGooglePlayServices() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
            int version = -1;
            try {
                version = getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: any version that comes is an update
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putInt(ApplicationUpdateBroadcastReceiver.KEY_GOOGLE_PLAY_VERSION, version).apply();
        }
    }

    /** Registers a receiver for the application's life; {@code exported}: it takes other apps' broadcasts. */
    public void registerAppReceiver(final BroadcastReceiver receiver, final IntentFilter filter, final boolean exported) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(receiver, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    public PushNotificationManager getPushNotificationManager() {
        return mPushNotificationManager;
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Class<?> getLauncherActivityClass() {
        return SplashScreen.class;
    }

    public Class<? extends PushNotificationIntentService> getPushNotificationIntentServiceClass() {
        return WeatherAppPushNotificationIntentService.class;
    }

    /** The receiver that shows the weather in the notification bar. */
    public Class<? extends BroadcastReceiver> getAppNotificationBarReceiverClass() {
        return WeatherAppNotificationBarReceiver.class;
    }

    /** The receiver that schedules the data updates. */
    public Class<? extends BroadcastReceiver> getAppDataUpdatesSchedulerReceiverClass() {
        return WeatherAppDataUpdatesSchedulerReceiver.class;
    }
}
