package com.belronor.android.framework.app;

import android.app.Application;
import android.content.Context;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.weather.R;

/**
 * The application: holds the settings read from the settings XML shipped with the application.
 */
public class WSIApp extends Application {

    private WSIAppSettingsManager mSettingsManager;
    private WSIAppInitializationGuardian mInitGuardian;

    public static WSIApp from(final Context context) {
        return (WSIApp) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSettingsManager = new WSIAppSettingsManager(this, R.raw.wsi_app_settings);
        mInitGuardian = new WSIAppInitializationGuardian(this, R.raw.wsi_app_settings);
    }

    public WSIAppSettingsManager getSettingsManager() {
        return mSettingsManager;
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
}
