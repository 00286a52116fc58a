package com.belronor.android.framework.app;

import com.belronor.android.framework.app.ui.UITheme;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import android.app.Application;
import android.content.Context;

import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.analytics.CompositeAnalyticsProvider;
import com.belronor.android.framework.app.analytics.IAnalyticsProvider;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.settings.location.HttpLocationSearchProvider;
import com.belronor.android.framework.app.settings.location.LocationSearchProvider;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.weather.WeatherDataManager;
import com.belronor.android.weather.R;

/**
 * The application: holds the settings read from the settings XML shipped with the application.
 */
public class WSIApp extends Application {

    private WSIAppSettingsManager mSettingsManager;
    private LocationSearchProvider mLocationSearchProvider;
    private WSIAppInitializationGuardian mInitGuardian;
    private HeadlinesManager mHeadlinesManager;
    private WeatherDataManager mWeatherDataManager;
    private final CompositeAnalyticsProvider mAnalyticsProvider = new CompositeAnalyticsProvider();

    public static WSIApp from(final Context context) {
        return (WSIApp) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSettingsManager = new WSIAppSettingsManager(this, R.raw.wsi_app_settings);
        mInitGuardian = new WSIAppInitializationGuardian(this, R.raw.wsi_app_settings);
        mHeadlinesManager = new HeadlinesManager(this);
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

    public String getAppName() {
        return getString(getApplicationInfo().labelRes);
    }

    public HeadlinesManager getHeadlinesManager() {
        return mHeadlinesManager;
    }

    /** The analytics provider that reaches each configured analytics service. */
    public IAnalyticsProvider getAnalyticsProvider() {
        return mAnalyticsProvider;
    }
}
