package com.belronor.android.framework.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Reading of resource values with defaults.
 */
public final class WSIResUtils {

    private WSIResUtils() {
    }

    /** The float (or dimension) value of {@code resId}, or {@code defValue} when there is none. */
    public static float getFloat(final Resources res, final int resId, final float defValue) {
        try {
            final TypedValue value = new TypedValue();
            res.getValue(resId, value, true);
            if (value.type == TypedValue.TYPE_FLOAT) {
                return value.getFloat();
            } else if (value.type == TypedValue.TYPE_DIMENSION) {
                return value.getDimension(res.getDisplayMetrics());
            }
        } catch (Resources.NotFoundException e) {
            // the default
        }
        return defValue;
    }
}
