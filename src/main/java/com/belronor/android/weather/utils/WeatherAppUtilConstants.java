package com.belronor.android.weather.utils;

/**
 * Constants of the weather application's views.
 */
public final class WeatherAppUtilConstants {

    /** Shown for a value with no data. */
    public static final String NO_DATA = "--";

    private WeatherAppUtilConstants() {
    }
}
