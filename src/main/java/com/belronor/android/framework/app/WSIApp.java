package com.belronor.android.framework.app;

import android.app.Application;
import android.content.Context;

import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.analytics.CompositeAnalyticsProvider;
import com.belronor.android.framework.app.analytics.IAnalyticsProvider;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.settings.location.HttpLocationSearchProvider;
import com.belronor.android.framework.app.settings.location.LocationSearchProvider;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.weather.R;

/**
 * The application: holds the settings read from the settings XML shipped with the application.
 */
public class WSIApp extends Application {

    private WSIAppSettingsManager mSettingsManager;
    private LocationSearchProvider mLocationSearchProvider;
    private HeadlinesManager mHeadlinesManager;
    private final CompositeAnalyticsProvider mAnalyticsProvider = new CompositeAnalyticsProvider();

    public static WSIApp from(final Context context) {
        return (WSIApp) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSettingsManager = new WSIAppSettingsManager(this, R.raw.wsi_app_settings);
        mHeadlinesManager = new HeadlinesManager(this);
    }

    public WSIAppSettingsManager getSettingsManager() {
        return mSettingsManager;
    }

    public LocationSearchProvider getLocationSearchProvider() {
        if (mLocationSearchProvider == null) {
            mLocationSearchProvider = new HttpLocationSearchProvider(
                    mSettingsManager.getSettings(WSIAppLocationsSettings.class).getLocationSearchUrl());
        }
        return mLocationSearchProvider;
    }

    public HeadlinesManager getHeadlinesManager() {
        return mHeadlinesManager;
    }

    /** The analytics provider that reaches each configured analytics service. */
    public IAnalyticsProvider getAnalyticsProvider() {
        return mAnalyticsProvider;
    }
}
