package com.garrotor.advert.configuration;

public class ProcessesConfig extends BaseIntervalConfig {

    ProcessesConfig(String config) {
        super(config);
    }

    @Override
    protected String getName() {
        return "processes_config";
    }
}
