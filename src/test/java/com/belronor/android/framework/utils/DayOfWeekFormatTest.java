package com.belronor.android.framework.utils;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class DayOfWeekFormatTest {

    @Test
    public void namesTheDayInTheLocalesLanguageAndTimeZone() {
        final Date date = new Date(1704411000000L); // 2024-01-04 23:30 UTC, a Thursday
        final TimeZone utc = TimeZone.getTimeZone("UTC");
        final DayOfWeekFormat english = DayOfWeekFormat.fromLocale(Locale.US);
        assertEquals("Thu", english.formatDay(date, utc, true));
        assertEquals("THURSDAY", english.formatDay(date, utc, false));
        assertEquals("Fri", english.formatDay(date, TimeZone.getTimeZone("Asia/Tokyo"), true));

        final DayOfWeekFormat spanish = DayOfWeekFormat.fromLocale(new Locale("es", "MX"));
        assertEquals("JUE", spanish.formatDay(date, utc, true));
        assertEquals("JUEVES", spanish.formatDay(date, utc, false));
        assertEquals(DayOfWeekFormat.ENGLISH, DayOfWeekFormat.fromLocale(Locale.GERMANY));
    }
}
