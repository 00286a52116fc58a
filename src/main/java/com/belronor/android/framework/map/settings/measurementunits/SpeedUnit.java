package com.belronor.android.framework.map.settings.measurementunits;

/**
 * Speed units: miles, kilometers and nautical miles per hour.
 */
public enum SpeedUnit {
    MPH,
    KPH,
    KNOTS
}
