package com.belronor.android.framework.utils;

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
}
