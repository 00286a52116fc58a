package com.garrotor.advert.configuration;

public class HeadingConfig extends BaseIntervalConfig {

    static final String HEADING_CONFIG_KEY = "heading_config";

    HeadingConfig(String config) {
        super(config);
    }

    @Override
    protected String getName() {
        return HEADING_CONFIG_KEY;
    }
}
