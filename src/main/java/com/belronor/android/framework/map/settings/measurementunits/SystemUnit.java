/*
 * Maps a TemperatureUnit onto a measurement system: constant C gives Metric and every other
 * constant gives English.
 */
package com.belronor.android.framework.map.settings.measurementunits;

public enum SystemUnit {
    English,
    Metric;

    public static SystemUnit getSystemUnitFor(TemperatureUnit temperatureUnit) {
        SystemUnit unit;
        switch (temperatureUnit) {
            case C:
                unit = SystemUnit.Metric;
                break;
            default:
                unit = SystemUnit.English;
        }
        return unit;
    }
}
