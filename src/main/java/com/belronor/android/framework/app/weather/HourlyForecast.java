package com.belronor.android.framework.app.weather;

import java.util.Date;

/**
 * The forecast of one hour.
 */
public class HourlyForecast {

    private final Date mValidDateUtc;
    private final String mTempF;
    private final String mTempC;
    private final String mFeelsLikeF;
    private final String mFeelsLikeC;
    private final int mIconCode;
    private final String mPhrase;
    private final String mPrecipChance;
    private final int mWndSpdMph;
    private final String mWndDirCardinal;
    private final String mHumidity;

    public HourlyForecast(final Date validDateUtc, final String tempF, final String tempC, final String feelsLikeF,
            final String feelsLikeC, final int iconCode, final String phrase, final String precipChance,
            final int wndSpdMph, final String wndDirCardinal, final String humidity) {
        mValidDateUtc = validDateUtc;
        mTempF = tempF;
        mTempC = tempC;
        mFeelsLikeF = feelsLikeF;
        mFeelsLikeC = feelsLikeC;
        mIconCode = iconCode;
        mPhrase = phrase;
        mPrecipChance = precipChance;
        mWndSpdMph = wndSpdMph;
        mWndDirCardinal = wndDirCardinal;
        mHumidity = humidity;
    }

    public Date getValidDateUtc() {
        return mValidDateUtc;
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

    public int getIconCode() {
        return mIconCode;
    }

    public String getPhrase() {
        return mPhrase;
    }

    public String getPrecipChance() {
        return mPrecipChance;
    }

    public int getWndSpdMph() {
        return mWndSpdMph;
    }

    public String getWndDirCardinal() {
        return mWndDirCardinal;
    }

    public String getHumidity() {
        return mHumidity;
    }
}
