package com.garrotor.advert.configuration;

/**
 * Reads values from a configuration string of the form "key=value, key=value".
 */
public class ConfigParser {

    /**
     * @param caseSensitive whether the key must match in case
     * @param trim whether to trim the value
     * @return the value, or null if the config or the key is missing
     */
    public static String lookupValue(String config, String key, boolean caseSensitive, boolean trim) {
        if (config == null || key == null) {
            return null;
        }
        for (String pair : config.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String name = pair.substring(0, eq).trim();
                if (caseSensitive ? name.equals(key) : name.equalsIgnoreCase(key)) {
                    String value = pair.substring(eq + 1);
                    return trim ? value.trim() : value;
                }
            }
        }
        return null;
    }

    public static boolean parseBoolean(String config, String key, boolean defaultValue) {
        String value = lookupValue(config, key, false, true);
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        } else if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * @return the value, given in seconds, in milliseconds
     */
    public static long getDurationMillis(String config, String key, long defaultValue) {
        String value = lookupValue(config, key, false, true);
        try {
            return value == null ? defaultValue : Long.parseLong(value) * 1000L;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getConfigIntervalMillis(String configName) {
        if ("battery_config".equals(configName)) {
            return Configuration.PAYLOAD_BATTERY_INTERVAL_MS;
        } else if ("device_config".equals(configName)) {
            return Configuration.PAYLOAD_DEVICE_INTERVAL_MS;
        } else if ("settings_config".equals(configName)) {
            return Configuration.PAYLOAD_SETTINGS_INTERVAL_MS;
        } else if ("heading_config".equals(configName)) {
            return Configuration.PAYLOAD_HEADING_INTERVAL_MS;
        } else if ("processes_config".equals(configName)) {
            return Configuration.PAYLOAD_PROCESSESS_INTERVAL_MS;
        } else if ("location_config".equals(configName)) {
            return Configuration.PAYLOAD_LOCATION_INTERVAL_MS;
        }
        return Configuration.PAYLOAD_DELIVERY_INTERVAL_MS;
    }
}
