package com.belronor.android.framework.map;

import android.content.SharedPreferences;
import android.sax.Element;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * Base of the application's location-based overlay settings; the settings XML has no element of theirs.
 */
public abstract class WSIAppMapLocationBasedOverlaySettingsImpl extends AbstractWSIAppSettingsImpl {

    protected WSIAppMapLocationBasedOverlaySettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsHolder,
            final SharedPreferences sharedPreferences) {
        super(wsiApp, settingsHolder, sharedPreferences);
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected void initSettingsElement(final Element root) {
            }
        };
    }
}
