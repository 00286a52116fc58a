package com.belronor.android.framework.utils;

import android.content.res.Resources;

/**
 * Conversion of device-independent pixels to the screen's pixels.
 */
public final class UnitsConvertor {

    private UnitsConvertor() {
    }

    public static int convertDipToPx(final int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static float convertDipToPx(final double dip) {
        return (float) (dip * Resources.getSystem().getDisplayMetrics().density);
    }
}
