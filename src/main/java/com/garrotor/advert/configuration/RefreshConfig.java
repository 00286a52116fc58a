package com.garrotor.advert.configuration;

/** How often a banner reloads its ad ("interval=60"); 0 when the server gives none (no refresh). */
public class RefreshConfig extends AbstractConfig {

    private static final String REFRESH_CONFIG_KEY = "refresh_config";
    private static final String INTERVAL_KEY = "interval";

    private long intervalMs;

    RefreshConfig(String config) {
        super(config);
    }

    @Override
    void parseConfig(String config) {
        intervalMs = ConfigParser.getDurationMillis(config, INTERVAL_KEY, 0);
    }

    @Override
    protected String getName() {
        return REFRESH_CONFIG_KEY;
    }

    public long getIntervalMs() {
        return intervalMs;
    }
}
