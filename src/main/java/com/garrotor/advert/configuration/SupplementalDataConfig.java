package com.garrotor.advert.configuration;

public class SupplementalDataConfig extends AbstractConfig {

    SupplementalDataConfig(String config) {
        super(config);
    }

    @Override
    void parseConfig(String config) {
    }

    @Override
    protected String getName() {
        return "supp_data_config";
    }
}
