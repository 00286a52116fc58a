package com.belronor.android.framework.map;

import android.content.SharedPreferences;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.WSIAppSettings;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * Base of the application's settings: filled from the settings XML by {@link #createParser()}, kept in the mode's
 * shared preferences.
 */
public abstract class AbstractWSIAppSettingsImpl implements WSIAppSettings {

    protected final WSIApp mWsiApp;
    protected final WSIMapSettingsHolder mSettingsHolder;
    protected final SharedPreferences mSharedPreferences;

    protected AbstractWSIAppSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsHolder,
            final SharedPreferences sharedPreferences) {
        mWsiApp = wsiApp;
        mSettingsHolder = settingsHolder;
        mSharedPreferences = sharedPreferences;
    }

    public abstract WSIAppSettingsParser createParser();
}
