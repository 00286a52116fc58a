package com.garrotor.advert.configuration;

public class SettingsConfig extends BaseIntervalConfig {

    static final String SETTINGS_CONFIG_KEY = "settings_config";

    SettingsConfig(String config) {
        super(config);
    }

    @Override
    protected String getName() {
        return SETTINGS_CONFIG_KEY;
    }
}
