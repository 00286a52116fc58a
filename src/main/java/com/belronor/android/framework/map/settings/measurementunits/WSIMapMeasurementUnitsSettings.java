package com.belronor.android.framework.map.settings.measurementunits;

import com.belronor.android.framework.map.settings.WSIMapSettings;

/**
 * The units values are shown in. The temperature and speed units are chosen; distance, height and pressure follow
 * the temperature unit's system ({@link SystemUnit}). A change is kept and told to the listeners.
 */
public interface WSIMapMeasurementUnitsSettings extends WSIMapSettings {

    TemperatureUnit getCurrentTemperatureUnits();

    void setCurrentTemperatureUnits(TemperatureUnit temperatureUnit);

    SpeedUnit getCurrentSpeedUnits();

    void setCurrentSpeedUnits(SpeedUnit speedUnit);

    DistanceUnit getCurrentDistanceUnits();

    HeightUnit getCurrentHeightUnits();

    PressureUnit getCurrentPressureUnits();

    void addOnMeasurementUnitsChangedListener(OnMeasurementUnitsChangedListener listener);

    void removeOnMeasurementUnitsChangedListener(OnMeasurementUnitsChangedListener listener);
}
