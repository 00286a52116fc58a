/*
 * Maps include and exclude lists onto three device flags: available space, OS version and type.
 * Each flag is true unless its key is excluded without being included, and all three stay false
 * when the device group is not collected.
 */
package com.garrotor.advert.configuration;

import java.util.List;

public class CollectDeviceConfig extends CollectConfig {

    private static final String DEVICE_PREFIX = "device";
    private static final String AVAILABLE_SPACE_KEY = DEVICE_PREFIX + "_" + "availablespace";
    private static final String OS_VERSION_KEY = DEVICE_PREFIX + "_" + "osversion";
    private static final String TYPE_KEY = DEVICE_PREFIX + "_" + "type";

    private boolean availableSpace;
    private boolean osVersion;
    private boolean type;

    public CollectDeviceConfig(List<String> includes, List<String> excludes) {
        super(includes, excludes);
    }

    @Override
    String getPrefix() {
        return DEVICE_PREFIX;
    }

    @Override
    void loadFlags() {
        // Example: excludes ["device_type"] with no includes keeps collecting on, so only type
        // ends up false.
        availableSpace = isCollectEnabled(AVAILABLE_SPACE_KEY);
        osVersion = isCollectEnabled(OS_VERSION_KEY);
        type = isCollectEnabled(TYPE_KEY);
    }

    public boolean isAvailableSpace() {
        return availableSpace;
    }

    public boolean isOsVersion() {
        return osVersion;
    }

    public boolean isType() {
        return type;
    }
}
