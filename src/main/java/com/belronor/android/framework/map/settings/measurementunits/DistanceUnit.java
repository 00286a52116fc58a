package com.belronor.android.framework.map.settings.measurementunits;

/**
 * Distance units: statute miles and kilometers.
 */
public enum DistanceUnit {
    MILES,
    KILOMETERS
}
