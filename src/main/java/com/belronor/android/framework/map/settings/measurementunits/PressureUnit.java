package com.belronor.android.framework.map.settings.measurementunits;

/**
 * Pressure units: inches of mercury and millibars.
 */
public enum PressureUnit {
    INCHES,
    MILLIBARS
}
