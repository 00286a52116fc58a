/*
 * Formats the weekday of a date in English or Spanish, full or abbreviated, in a given time zone.
 * fromLocale picks the constant by language code, and each constant post-processes the output of
 * the shared formatDay helper in its own way.
 */
package com.belronor.android.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public enum DayOfWeekFormat {
    ENGLISH {
        @Override
        public String formatDay(final Date date, final TimeZone timeZone, final boolean abbreviated) {
            final String retValue = formatDay(date, timeZone, abbreviated, "en");
            // Full English names are uppercased with the device's default locale; abbreviations
            // keep the case SimpleDateFormat gives.
            return abbreviated ? retValue : retValue.toUpperCase(Locale.getDefault());
        }
    },
    SPANISH {
        @Override
        public String formatDay(final Date date, final TimeZone timeZone, final boolean abbreviated) {
            final String retValue = formatDay(date, timeZone, abbreviated, "es").toUpperCase(Locale.getDefault());
            // Spanish output is always uppercased, and abbreviations additionally have every dot
            // stripped.
            return abbreviated ? retValue.replaceAll("\\.", "") : retValue;
        }
    };

    private static final Map<String, DayOfWeekFormat> mapping = new HashMap<>();
    static {
        mapping.put("en", ENGLISH);
        mapping.put("es", SPANISH);
    }

    protected static String formatDay(final Date date, final TimeZone timeZone, final boolean shortForm, final String language) {
        // 'EE' yields the short weekday text and 'EEEE' the full name; a new formatter per call
        // means no SimpleDateFormat instance is shared between threads.
        final String dayOfWeekFormatStr = shortForm ? "EE" : "EEEE";
        final SimpleDateFormat dfmt = new SimpleDateFormat(dayOfWeekFormatStr, new Locale(language));
        dfmt.setTimeZone(timeZone);
        return dfmt.format(date);
    }

    public static DayOfWeekFormat fromLocale(final Locale locale) {
        final DayOfWeekFormat result = mapping.get(locale.getLanguage());
        // Any language other than en and es falls back to ENGLISH.
        return result == null ? ENGLISH : result;
    }

    public abstract String formatDay(final Date date, final TimeZone timeZone, final boolean abbreviated);
}
