package com.garrotor.advert.configuration;

public class HeadingConfig extends BaseIntervalConfig {

    HeadingConfig(String config) {
        super(config);
    }

    @Override
    protected String getName() {
        return "heading_config";
    }
}
