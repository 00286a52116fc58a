/*
 * Turns include and exclude lists into five settings flags: time zone, Bluetooth, the global
 * location setting, language and region. They are computed only when the settings group is
 * collected and otherwise stay false.
 */
package com.garrotor.advert.configuration;

import java.util.List;

public class CollectSettingsConfig extends CollectConfig {

    private static final String SETTINGS_PREFIX = "settings";
    private static final String TIMEZONE_KEY = SETTINGS_PREFIX + "_" + "timezone";
    private static final String BLUETOOTH_KEY = SETTINGS_PREFIX + "_" + "bluetooth";
    private static final String LOCATION_ENABLED_KEY = SETTINGS_PREFIX + "_" + "locationenabledglobal";
    private static final String LANGUAGE_KEY = SETTINGS_PREFIX + "_" + "language";
    private static final String REGION_KEY = SETTINGS_PREFIX + "_" + "region";

    private boolean timeZone;
    private boolean bluetooth;
    private boolean locationsEnabledGlobal;
    private boolean language;
    private boolean region;

    public CollectSettingsConfig(List<String> includes, List<String> excludes) {
        super(includes, excludes);
    }

    @Override
    String getPrefix() {
        return SETTINGS_PREFIX;
    }

    @Override
    void loadFlags() {
        // Example: includes ["settings_language"] with excludes ["settings_region"] enables the
        // group and leaves every flag but region true.
        timeZone = isCollectEnabled(TIMEZONE_KEY);
        bluetooth = isCollectEnabled(BLUETOOTH_KEY);
        locationsEnabledGlobal = isCollectEnabled(LOCATION_ENABLED_KEY);
        language = isCollectEnabled(LANGUAGE_KEY);
        region = isCollectEnabled(REGION_KEY);
    }

    public boolean isTimeZone() {
        return timeZone;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    /**
     * Returns the flag read from the settings_locationenabledglobal key.
     */
    public boolean isLocationsEnabledGlocal() {
        return locationsEnabledGlobal;
    }

    public boolean isLanguage() {
        return language;
    }

    public boolean isRegion() {
        return region;
    }
}
