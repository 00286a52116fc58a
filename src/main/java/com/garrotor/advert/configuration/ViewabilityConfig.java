package com.garrotor.advert.configuration;

public class ViewabilityConfig extends AbstractConfig {

    private static final String MOAT_KEY = "moat";

    private boolean moat;

    ViewabilityConfig(String config) {
        super(config);
    }

    @Override
    void parseConfig(String config) {
        moat = ConfigParser.parseBoolean(config, MOAT_KEY, true);
    }

    @Override
    protected String getName() {
        return "viewability_config";
    }

    public boolean isMoat() {
        return moat;
    }
}
