package com.belronor.android.framework.map.settings.measurementunits;

/**
 * Temperature units: Fahrenheit and Celsius.
 */
public enum TemperatureUnit {
    F,
    C
}
