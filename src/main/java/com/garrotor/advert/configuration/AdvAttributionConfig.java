/*
 * Parses the geofence and ibeacon flags from one config string with ConfigParser.parseBoolean.
 * getName reports verve_ad_attribution_config, matching the Configs field that Configuration
 * passes in.
 */
package com.garrotor.advert.configuration;

/**
 * This config contains flags to enable or disable geofence and iBeacon region attribution.
 */
public class AdvAttributionConfig extends AbstractConfig {

    private static final String ATTRIBUTION_KEY = "verve_ad_attribution_config";
    private static final String GEOFENCE_KEY = "geofence";
    private static final String IBEACON_KEY = "ibeacon";

    private boolean geofenceEnabled;
    private boolean ibeaconEnabled;

    AdvAttributionConfig(String config) {
        super(config);
    }

    @Override
    void parseConfig(String config) {
        // Both flags are read with the same trailing true argument, so they follow identical
        // parsing rules.
        geofenceEnabled = ConfigParser.parseBoolean(config, GEOFENCE_KEY, true);
        ibeaconEnabled = ConfigParser.parseBoolean(config, IBEACON_KEY, true);
    }

    @Override
    protected String getName() {
        return ATTRIBUTION_KEY;
    }

    public boolean isGeofenceRegionEnabled() {
        return geofenceEnabled;
    }

    public boolean isIBeaconRegionEnabled() {
        return ibeaconEnabled;
    }

    public static AdvAttributionConfig getDefault() {
        // Builds an instance from a fixed string that sets both keys to 1 instead of from a
        // received config.
        return new AdvAttributionConfig("geofence=1, ibeacon=1");
    }
}
