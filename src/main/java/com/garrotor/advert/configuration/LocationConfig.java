package com.garrotor.advert.configuration;

/**
 * Location sampling: the request intervals in foreground and background, with and without low battery, how long
 * each request collects fixes, and whether the platform providers must be used instead of Google Play services.
 */
public class LocationConfig extends BaseIntervalConfig {

    static final String LOCATION_CONFIG_KEY = "location_config";

    private static final String FOREGROUND_KEY = "foreground";
    private static final String BACKGROUND_KEY = "background";
    private static final String FOREGROUND_LOW_BATT_KEY = "foreground_low_batt";
    private static final String BACKGROUND_LOW_BATT_KEY = "background_low_batt";
    private static final String DURATION_KEY = "duration";
    private static final String FORCE_ALTERNATIVE_KEY = "force_alternative";

    private long foregroundMs;
    private long backgroundMs;
    private long foregroundLowBattMs;
    private long backgroundLowBattMs;
    private long durationMs;
    private boolean forceAlternative;

    public LocationConfig(String config) {
        super(config);
    }

    @Override
    void parseConfig(String config) {
        super.parseConfig(config);
        foregroundMs = ConfigParser.getDurationMillis(config, FOREGROUND_KEY, 36000000L);
        backgroundMs = ConfigParser.getDurationMillis(config, BACKGROUND_KEY, 54000000L);
        foregroundLowBattMs = ConfigParser.getDurationMillis(config, FOREGROUND_LOW_BATT_KEY, 108000000L);
        backgroundLowBattMs = ConfigParser.getDurationMillis(config, BACKGROUND_LOW_BATT_KEY, 108000000L);
        durationMs = ConfigParser.getDurationMillis(config, DURATION_KEY, 15000L);
        forceAlternative = ConfigParser.parseBoolean(config, FORCE_ALTERNATIVE_KEY, false);
    }

    @Override
    protected String getName() {
        return LOCATION_CONFIG_KEY;
    }

    public long getForegroundMs() {
        return foregroundMs;
    }

    public long getBackgroundMs() {
        return backgroundMs;
    }

    public long getForegroundLowBattMs() {
        return foregroundLowBattMs;
    }

    public long getBackgroundLowBattMs() {
        return backgroundLowBattMs;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public boolean isForceAlternative() {
        return forceAlternative;
    }
}
