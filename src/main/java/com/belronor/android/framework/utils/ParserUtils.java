package com.belronor.android.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parsing of configuration values with defaults.
 */
public final class ParserUtils {

    private ParserUtils() {
    }

    /** The int in {@code value}, or {@code defValue} when it is missing or not a number. */
    public static int intValue(final String value, final int defValue) {
        try {
            return value == null ? defValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** The double in {@code value}, or {@code defValue} when it is missing or not a number. */
    public static double doubleValue(final String value, final double defValue) {
        try {
            return value == null ? defValue : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** The float in {@code value}, or {@code defValue} when it is missing or not a number. */
    public static float floatValue(final String value, final float defValue) {
        try {
            return value == null ? defValue : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** The date in {@code value} read with the format (used by one thread at a time), or null. */
    public static Date dateValue(final String value, final SimpleDateFormat format) {
        if (value == null) {
            return null;
        }
        try {
            synchronized (format) {
                return format.parse(value.trim());
            }
        } catch (ParseException e) {
            return null;
        }
    }
}
