package com.garrotor.advert.configuration;

public class LocationConfig extends BaseIntervalConfig {

    LocationConfig(String config) {
        super(config);
    }

    @Override
    protected String getName() {
        return "location_config";
    }
}
