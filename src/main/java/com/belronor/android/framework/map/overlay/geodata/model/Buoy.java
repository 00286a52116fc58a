package com.belronor.android.framework.map.overlay.geodata.model;

/**
 * A buoy's latest observation; values are as served, "*" when not measured.
 */
public interface Buoy extends SinglePointGeoObject {

    String getName();

    String getDate();

    String getTime();

    /** Air temperature, F. */
    String getTemp();

    String getFeelsLike();

    String getDewpt();

    String getHumidity();

    String getWaterTemp();

    /** Miles. */
    String getVisibility();

    /** m/s. */
    String getWindSpeed();

    String getGustSpeed();

    /** Feet. */
    String getWaveHt();

    /** Seconds. */
    String getWavePd();

    /** Millibars. */
    String getPressure();
}
