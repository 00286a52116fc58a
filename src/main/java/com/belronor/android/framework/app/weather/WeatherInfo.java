package com.belronor.android.framework.app.weather;

import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.utils.WSITimeZone;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The weather of a location (forecast and observations): the current conditions, the days (keyed from 1, today),
 * the hours, the precipitation events and the location's time zone.
 */
public class WeatherInfo {

    private final WSILocation mLocation;
    private final WSITimeZone mWSITimeZone;
    private final WeatherForecastObservation mCurrentForecastObs;
    private final SortedMap<Integer, DailyForecast> mDailyForecasts;
    private final List<HourlyForecast> mHourlyForecasts;
    private final PrecipitationForecast mPrecipitationForecast;
    private final int mDataHash;

    public WeatherInfo(final WSILocation location, final WSITimeZone timeZone, final WeatherForecastObservation currentForecastObs,
            final SortedMap<Integer, DailyForecast> dailyForecasts, final List<HourlyForecast> hourlyForecasts,
            final PrecipitationForecast precipitationForecast, final int dataHash) {
        mLocation = location;
        mWSITimeZone = timeZone;
        mCurrentForecastObs = currentForecastObs;
        mDailyForecasts = dailyForecasts == null ? new TreeMap<Integer, DailyForecast>() : dailyForecasts;
        mHourlyForecasts = hourlyForecasts == null ? Collections.<HourlyForecast>emptyList() : hourlyForecasts;
        mPrecipitationForecast = precipitationForecast;
        mDataHash = dataHash;
    }

    /** The location the weather is of. */
    public WSILocation getLocation() {
        return mLocation;
    }

    public WeatherForecastObservation getCurrentForecastObs() {
        return mCurrentForecastObs;
    }

    /** The days by number, 1 being today. */
    public SortedMap<Integer, DailyForecast> getDailyForecasts() {
        return mDailyForecasts;
    }

    public DailyForecast getDailyForecast(final int day) {
        return mDailyForecasts.get(day);
    }

    public List<HourlyForecast> getHourlyForecasts() {
        return mHourlyForecasts;
    }

    public PrecipitationForecast getPrecipitationForecast() {
        return mPrecipitationForecast;
    }

    public WSITimeZone getWSITimeZone() {
        return mWSITimeZone;
    }

    /** True between today's sunrise and sunset (and when they are unknown). */
    public boolean isDayTime() {
        final DailyForecast today = getDailyForecast(1);
        if (today == null || today.getSunriseUtc() == null || today.getSunsetUtc() == null) {
            return true;
        }
        final Date now = new Date();
        return !now.before(today.getSunriseUtc()) && now.before(today.getSunsetUtc());
    }

    /** The same for the same data delivered. */
    @Override
    public int hashCode() {
        return mDataHash;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof WeatherInfo && ((WeatherInfo) o).mDataHash == mDataHash;
    }
}
