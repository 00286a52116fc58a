package com.garrotor.advert.configuration;

public class SettingsConfig extends BaseIntervalConfig {

    SettingsConfig(String config) {
        super(config);
    }

    @Override
    protected String getName() {
        return "settings_config";
    }
}
