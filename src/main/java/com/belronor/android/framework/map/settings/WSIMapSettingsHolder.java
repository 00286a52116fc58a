package com.belronor.android.framework.map.settings;

import com.belronor.android.framework.map.SDKType;

/**
 * Gives the settings of the current settings mode.
 */
public interface WSIMapSettingsHolder {

    SDKType getSDKType();

    <T extends WSIMapSettings> T getSettings(Class<T> settingsClass);
}
