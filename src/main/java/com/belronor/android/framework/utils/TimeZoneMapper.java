package com.belronor.android.framework.utils;

import java.util.Locale;

/**
 * The time zone of a place where no better one is known: the nautical zone of its longitude (15 degrees an hour).
 */
public final class TimeZoneMapper {

    private TimeZoneMapper() {
    }

    /** A time zone id ("GMT-05:00") for the coordinates. */
    public static String latLngToTimezoneID(final double latitude, final double longitude) {
        final int hours = (int) Math.round(Math.max(-180d, Math.min(180d, longitude)) / 15d);
        return String.format(Locale.US, "GMT%s%02d:00", hours < 0 ? "-" : "+", Math.abs(hours));
    }
}
