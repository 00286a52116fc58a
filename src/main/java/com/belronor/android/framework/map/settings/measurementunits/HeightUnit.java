package com.belronor.android.framework.map.settings.measurementunits;

/**
 * Height units: feet and meters.
 */
public enum HeightUnit {
    FEET,
    METERS
}
