package com.garrotor.advert.configuration;

public class RefreshConfig extends AbstractConfig {

    RefreshConfig(String config) {
        super(config);
    }

    @Override
    void parseConfig(String config) {
    }

    @Override
    protected String getName() {
        return "refresh_config";
    }
}
