/*
 * Extends the interval config with a low battery threshold that is given as a percentage and
 * stored as a fraction between 0 and 1.
 */
package com.garrotor.advert.configuration;

import android.text.TextUtils;

import com.garrotor.advert.internal.Logger;

public class BatteryConfig extends BaseIntervalConfig {

    public static final String LOW_THRESHOLD = "low_threshold";

    static final String BATTERY_CONFIG_KEY = "battery_config";

    private float lowThreshold;

    BatteryConfig(String config) {
        super(config);
    }

    @Override
    protected String getName() {
        return BATTERY_CONFIG_KEY;
    }

    public float getLowThresholdPercentage() {
        return lowThreshold;
    }

    @Override
    void parseConfig(String config) {
        // Runs the interval parsing first, so the battery interval is still read.
        super.parseConfig(config);
        String thresholdString = ConfigParser.lookupValue(config, LOW_THRESHOLD, false, true);

        if (!TextUtils.isEmpty(thresholdString)) {
            // keep only digits and dots (e.g. drops a trailing %)
            thresholdString = thresholdString.replaceAll("[^\\d.]", "");
            try {
                // Example: "15%" is stripped to "15", parsed as 15.0 and divided by 100 to 0.15.
                // "250" becomes 2.5 and is clamped to 1.
                lowThreshold = Float.parseFloat(thresholdString) / 100F;
                // clamp to the range [0, 1]
                if (lowThreshold < 0) {
                    lowThreshold = 0;
                }
                if (lowThreshold > 1F) {
                    lowThreshold = 1F;
                }
            } catch (NumberFormatException e) {
                // Text with no digits, such as "%", strips to an empty string and ends here,
                // leaving lowThreshold unchanged.
                Logger.logDebug("BatteryConfig - parse low threshold: " + e.getMessage());
            }
        }
    }
}
