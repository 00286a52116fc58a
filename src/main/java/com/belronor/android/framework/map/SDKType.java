/*
 * Derives a map config file name and weather and traffic flags from an SDK key. It compares the
 * key, in order, with three Base64-encoded constants, and the first match wins. A key matching
 * none gets the undefined config with both flags false.
 */
package com.belronor.android.framework.map;

import android.util.Base64;

import com.belronor.android.framework.utils.ObjUtils;

public class SDKType {

    private static final String SDK_KEY_WEATHER_B64 = "N0I0OTY2REUtOTM2Ri00QTg4LUJENDUtOTVGREE2OTc3NjZG";
    private static final String SDK_KEY_TRAFFIC_B64 = "M0MzMzg4QjMtRDYzMy00RDQyLUExMzYtQzJCNkRGMzNCQTE4";
    private static final String SDK_KEY_FULL_B64 = "RDc4MEEzQTEtNTdDNy00MDA0LTgwOTMtRjk2RjYwMEIzMzk3";

    private final String mMapConfigFile;
    private final boolean mIsWeatherDataEnabled;
    private final boolean mIsTrafficDataEnabled;


    public static SDKType getTypeFromKey(final String sdkKey) {
        // Builds a new instance on each call; nothing is cached.
        return new SDKType(sdkKey);
    }

    private SDKType(final String sdkKey) {
        // The full key enables both flags, while the weather and traffic keys enable one each.
        if(isEqual(sdkKey, SDK_KEY_WEATHER_B64)) {
            mMapConfigFile = "weather_sdk_map_config.xml";
            mIsWeatherDataEnabled = true;
            mIsTrafficDataEnabled = false;
        } else if(isEqual(sdkKey, SDK_KEY_TRAFFIC_B64)) {
            mMapConfigFile = "traffic_sdk_map_config.xml";
            mIsWeatherDataEnabled = false;
            mIsTrafficDataEnabled = true;
        } else if(isEqual(sdkKey, SDK_KEY_FULL_B64)) {
            mMapConfigFile = "full_sdk_map_config.xml";
            mIsWeatherDataEnabled = true;
            mIsTrafficDataEnabled = true;
        } else {
            mMapConfigFile = "undefined_sdk_map_config.xml";
            mIsWeatherDataEnabled = false;
            mIsTrafficDataEnabled = false;
        }
    }

    private static boolean isEqual(final String s1, final String s2b64) {
        // The constant is decoded on every comparison, so one construction decodes up to three
        // strings before the else branch is reached.
        return ObjUtils.equals(s1, new String(Base64.decode(s2b64, Base64.DEFAULT)));
    }

    String getMapConfigFileName() {
        return mMapConfigFile;
    }

    boolean isTrafficDataEnabled() {
        return mIsTrafficDataEnabled;
    }

    boolean isWeatherDataEnabled() {
        return mIsWeatherDataEnabled;
    }
}
