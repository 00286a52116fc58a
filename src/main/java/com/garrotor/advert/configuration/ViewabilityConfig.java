package com.garrotor.advert.configuration;

/** Which viewability tracker the ad views use ("moat=1"). */
public class ViewabilityConfig extends AbstractConfig {

    private static final String VIEWABILITY_CONFIG_KEY = "viewability_config";
    private static final String MOAT_KEY = "moat";

    private boolean moat;

    ViewabilityConfig(String config) {
        super(config);
    }

    @Override
    void parseConfig(String config) {
        moat = ConfigParser.parseBoolean(config, MOAT_KEY, false);
    }

    @Override
    protected String getName() {
        return VIEWABILITY_CONFIG_KEY;
    }

    public boolean isMoat() {
        return moat;
    }
}
