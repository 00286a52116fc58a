package com.belronor.android.framework.app.weather;

/**
 * The current conditions of a location. Temperatures are the texts delivered ("" when unknown).
 */
public class WeatherForecastObservation {

    private final String mTempF;
    private final String mTempC;
    private final String mFeelsLikeF;
    private final String mFeelsLikeC;
    private final String mDewPtF;
    private final String mDewPtC;
    private final String mHumidity;
    private final int mWndSpdMph;
    private final String mWndDirCardinal;
    private final String mWeather;
    private final String mSky;
    private final int mIconCode;

    public WeatherForecastObservation(final String tempF, final String tempC, final String feelsLikeF,
            final String feelsLikeC, final String dewPtF, final String dewPtC, final String humidity,
            final int wndSpdMph, final String wndDirCardinal, final String weather, final String sky,
            final int iconCode) {
        mTempF = tempF;
        mTempC = tempC;
        mFeelsLikeF = feelsLikeF;
        mFeelsLikeC = feelsLikeC;
        mDewPtF = dewPtF;
        mDewPtC = dewPtC;
        mHumidity = humidity;
        mWndSpdMph = wndSpdMph;
        mWndDirCardinal = wndDirCardinal;
        mWeather = weather;
        mSky = sky;
        mIconCode = iconCode;
    }

    public String getTempF() {
        return mTempF;
    }

    public String getTempC() {
        return mTempC;
    }

    public String getFeelsLikeF() {
        return mFeelsLikeF;
    }

    public String getFeelsLikeC() {
        return mFeelsLikeC;
    }

    public String getDewPtF() {
        return mDewPtF;
    }

    public String getDewPtC() {
        return mDewPtC;
    }

    public String getHumidity() {
        return mHumidity;
    }

    public int getWndSpdMph() {
        return mWndSpdMph;
    }

    public String getWndDirCardinal() {
        return mWndDirCardinal;
    }

    /** The weather phrase ("Light Rain"), "" when there is none. */
    public String getWeather() {
        return mWeather;
    }

    /** The sky phrase ("Partly Cloudy"). */
    public String getSky() {
        return mSky;
    }

    public int getIconCode() {
        return mIconCode;
    }
}
