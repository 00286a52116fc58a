package com.garrotor.advert.configuration;

public class DeviceConfig extends BaseIntervalConfig {

    static final String DEVICE_CONFIG_KEY = "device_config";

    DeviceConfig(String config) {
        super(config);
    }

    @Override
    protected String getName() {
        return DEVICE_CONFIG_KEY;
    }
}
