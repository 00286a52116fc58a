package com.belronor.android.framework.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The sunrises and sunsets of several days, to tell which of them fall in an hour.
 */
public class SunRiseSet {

    private final List<Date> mSunrises = new ArrayList<Date>();
    private final List<Date> mSunsets = new ArrayList<Date>();

    public void add(final Date sunriseUtc, final Date sunsetUtc) {
        if (sunriseUtc != null) {
            mSunrises.add(sunriseUtc);
        }
        if (sunsetUtc != null) {
            mSunsets.add(sunsetUtc);
        }
    }

    /** The sunrise in [from, from + durationMs), or null. */
    public Date getSunriseWithin(final Date from, final long durationMs) {
        return find(mSunrises, from, durationMs);
    }

    /** The sunset in [from, from + durationMs), or null. */
    public Date getSunsetWithin(final Date from, final long durationMs) {
        return find(mSunsets, from, durationMs);
    }

    private static Date find(final List<Date> dates, final Date from, final long durationMs) {
        for (Date date : dates) {
            final long delta = date.getTime() - from.getTime();
            if (delta >= 0 && delta < durationMs) {
                return date;
            }
        }
        return null;
    }
}
