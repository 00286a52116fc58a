package com.belronor.android.framework.utils;

import java.util.TimeZone;

/**
 * The time zone of a location's weather data.
 */
public class WSITimeZone {

    private final TimeZone mTimeZone;

    public WSITimeZone(final TimeZone timeZone) {
        mTimeZone = timeZone;
    }

    public TimeZone getTimeZone() {
        return mTimeZone;
    }
}
