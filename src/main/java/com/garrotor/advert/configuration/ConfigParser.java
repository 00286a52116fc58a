package com.garrotor.advert.configuration;

import android.text.TextUtils;

import com.garrotor.advert.internal.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Reads values from a config string of the form "key=value, key=value". Lists are separated by '|'.
 * Durations are seconds, or a number with a unit: ms, s, m, h or d (e.g. "90m").
 */
final class ConfigParser {

    private ConfigParser() {
    }

    static String lookupValue(String config, String key, boolean caseSensitive, boolean trim) {
        if (config == null || key == null) {
            return null;
        }
        for (String entry : config.split(",")) {
            final int separator = entry.indexOf('=');
            if (separator > 0) {
                final String name = entry.substring(0, separator).trim();
                if (caseSensitive ? name.equals(key) : name.equalsIgnoreCase(key)) {
                    final String value = entry.substring(separator + 1);
                    return trim ? value.trim() : value;
                }
            }
        }
        return null;
    }

    static boolean parseBoolean(String config, String key, boolean defaultValue) {
        final String value = lookupValue(config, key, false, true);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return "1".equals(value) || "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value);
    }

    static List<String> parseList(String config, String key) {
        final String value = lookupValue(config, key, false, true);
        if (TextUtils.isEmpty(value)) {
            return Collections.emptyList();
        }
        return Arrays.asList(value.split("\\s*\\|\\s*"));
    }

    static long getDurationMillis(String config, String key, long defaultValue) {
        final String value = lookupValue(config, key, false, true);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        final String lower = value.toLowerCase(Locale.US);
        final String number = lower.replaceAll("[a-z\\s]", "");
        final String unit = lower.replaceAll("[^a-z]", "");
        try {
            final double amount = Double.parseDouble(number);
            final long factor;
            switch (unit) {
                case "ms":
                    factor = 1L;
                    break;
                case "":
                case "s":
                    factor = 1000L;
                    break;
                case "m":
                    factor = 60 * 1000L;
                    break;
                case "h":
                    factor = 60 * 60 * 1000L;
                    break;
                case "d":
                    factor = 24 * 60 * 60 * 1000L;
                    break;
                default:
                    return defaultValue;
            }
            return amount < 0 ? defaultValue : (long) (amount * factor);
        } catch (NumberFormatException e) {
            Logger.logDebug("ConfigParser - bad duration for " + key + ": " + value);
            return defaultValue;
        }
    }

    static long getConfigIntervalMillis(String configName) {
        switch (configName) {
            case BatteryConfig.BATTERY_CONFIG_KEY:
                return Configuration.PAYLOAD_BATTERY_INTERVAL_MS;
            case DeviceConfig.DEVICE_CONFIG_KEY:
                return Configuration.PAYLOAD_DEVICE_INTERVAL_MS;
            case SettingsConfig.SETTINGS_CONFIG_KEY:
                return Configuration.PAYLOAD_SETTINGS_INTERVAL_MS;
            case HeadingConfig.HEADING_CONFIG_KEY:
                return Configuration.PAYLOAD_HEADING_INTERVAL_MS;
            case ProcessesConfig.PROCESSES_CONFIG_KEY:
                return Configuration.PAYLOAD_PROCESSESS_INTERVAL_MS;
            case LocationConfig.LOCATION_CONFIG_KEY:
                return Configuration.PAYLOAD_LOCATION_INTERVAL_MS;
            case GimbalConfig.GIMBAL_CONFIG_KEY:
                return Configuration.PAYLOAD_GIMBAL_ESTABLISHED_LOCATION_INTERVAL_MS;
            case SupplementalDataConfig.SUPP_DATA_CONFIG_KEY:
                return Configuration.PAYLOAD_DELIVERY_INTERVAL_MS;
            default:
                return Configuration.PAYLOAD_DELIVERY_INTERVAL_MS;
        }
    }
}
