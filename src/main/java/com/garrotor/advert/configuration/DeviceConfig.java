package com.garrotor.advert.configuration;

public class DeviceConfig extends BaseIntervalConfig {

    DeviceConfig(String config) {
        super(config);
    }

    @Override
    protected String getName() {
        return "device_config";
    }
}
