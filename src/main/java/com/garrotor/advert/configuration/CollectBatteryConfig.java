/*
 * Derives the battery_state and battery_level flags from include and exclude lists. CollectConfig
 * keeps only entries starting with battery, decides whether the group is collected, and only then
 * calls loadFlags.
 */
package com.garrotor.advert.configuration;

import java.util.List;

public class CollectBatteryConfig extends CollectConfig {

    private static final String BATTERY_PREFIX = "battery";
    private static final String STATE_KEY = BATTERY_PREFIX + "_" + "state";
    private static final String LEVEL_KEY = BATTERY_PREFIX + "_" + "level";

    /**
     * Filled in by loadFlags during the superclass constructor. A field initializer here would run
     * afterwards and overwrite the value.
     */
    private boolean state;
    public boolean level;

    public CollectBatteryConfig(List<String> includes, List<String> excludes) {
        super(includes, excludes);
    }

    @Override
    String getPrefix() {
        return BATTERY_PREFIX;
    }

    @Override
    void loadFlags() {
        state = isCollectEnabled(STATE_KEY);
        level = isCollectEnabled(LEVEL_KEY);
    }

    public boolean isState() {
        return state;
    }

    public boolean isLevel() {
        return level;
    }
}
