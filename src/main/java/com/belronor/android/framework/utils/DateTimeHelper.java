package com.belronor.android.framework.utils;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * Choice between 12- and 24-hour date patterns by the device setting.
 */
public final class DateTimeHelper {

    private DateTimeHelper() {
    }

    /** The pattern of {@code pattern24ResId} when the device uses the 24-hour clock, else {@code patternResId}'s. */
    public static String chooseFormat(final int patternResId, final int pattern24ResId, final Context context) {
        return context.getString(DateFormat.is24HourFormat(context) ? pattern24ResId : patternResId);
    }
}
