package com.garrotor.advert.configuration;

public class ProcessesConfig extends BaseIntervalConfig {

    static final String PROCESSES_CONFIG_KEY = "processes_config";

    ProcessesConfig(String config) {
        super(config);
    }

    @Override
    protected String getName() {
        return PROCESSES_CONFIG_KEY;
    }
}
