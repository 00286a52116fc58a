package com.belronor.android.framework.app.weather;

import java.util.Date;

/**
 * The forecast of one day.
 */
public class DailyForecast {

    private final Date mValidDateUtc;
    private final Date mSunriseUtc;
    private final Date mSunsetUtc;
    private final String mHiTempF;
    private final String mHiTempC;
    private final String mLoTempF;
    private final String mLoTempC;
    private final int mIconCode;
    private final String mPhrase;
    private final String mPrecipChance;
    private final int mWndSpdMph;
    private final String mWndDirCardinal;
    private final String mHumidity;

    public DailyForecast(final Date validDateUtc, final Date sunriseUtc, final Date sunsetUtc, final String hiTempF,
            final String hiTempC, final String loTempF, final String loTempC, final int iconCode, final String phrase,
            final String precipChance, final int wndSpdMph, final String wndDirCardinal, final String humidity) {
        mValidDateUtc = validDateUtc;
        mSunriseUtc = sunriseUtc;
        mSunsetUtc = sunsetUtc;
        mHiTempF = hiTempF;
        mHiTempC = hiTempC;
        mLoTempF = loTempF;
        mLoTempC = loTempC;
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

    public Date getSunriseUtc() {
        return mSunriseUtc;
    }

    public Date getSunsetUtc() {
        return mSunsetUtc;
    }

    public String getHiTempF() {
        return mHiTempF;
    }

    public String getHiTempC() {
        return mHiTempC;
    }

    public String getLoTempF() {
        return mLoTempF;
    }

    public String getLoTempC() {
        return mLoTempC;
    }

    public int getIconCode() {
        return mIconCode;
    }

    public String getPhrase() {
        return mPhrase;
    }

    /** The chance of precipitation in percent ("" when unknown). */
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
