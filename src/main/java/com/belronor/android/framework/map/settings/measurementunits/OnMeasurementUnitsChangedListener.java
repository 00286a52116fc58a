package com.belronor.android.framework.map.settings.measurementunits;

/**
 * Told by {@link WSIMapMeasurementUnitsSettings} when a unit changes.
 */
public interface OnMeasurementUnitsChangedListener {

    void onDistanceUnitChanged(DistanceUnit newValue);

    void onHeightUnitChanged(HeightUnit newValue);

    void onPressureUnitChanged(PressureUnit newValue);

    void onSpeedUnitChanged(SpeedUnit newValue);

    void onTemperatureUnitChanged(TemperatureUnit newValue);
}
