package com.garrotor.advert.configuration;

import android.content.Context;

import com.garrotor.advert.adattribution.BluetoothUtils;

/**
 * Gimbal beacon monitoring: its API key, its push project number, and how often its established locations are
 * collected. It is enabled only when the server switches it on and the device supports Bluetooth LE.
 */
public class GimbalConfig extends BaseIntervalConfig {

    static final String GIMBAL_CONFIG_KEY = "gimbal_config";

    private static final String ENABLED_KEY = "enabled";
    private static final String API_KEY = "api_key";
    private static final String PROJECT_NUMBER_KEY = "project_number";

    private boolean enabled;
    private String apiKey;
    private String projectNumber;

    GimbalConfig(Context context, String config) {
        super(config);
        enabled = enabled && BluetoothUtils.isBLESupported(context);
    }

    @Override
    void parseConfig(String config) {
        super.parseConfig(config);
        enabled = ConfigParser.parseBoolean(config, ENABLED_KEY, false);
        apiKey = ConfigParser.lookupValue(config, API_KEY, false, true);
        projectNumber = ConfigParser.lookupValue(config, PROJECT_NUMBER_KEY, false, true);
    }

    @Override
    protected String getName() {
        return GIMBAL_CONFIG_KEY;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getProjectNumber() {
        return projectNumber;
    }
}
