package com.belronor.android.framework.utils;

/**
 * Object helpers.
 */
public final class ObjUtils {

    private ObjUtils() {
    }

    /** Null-safe equality. */
    public static boolean equals(final Object o1, final Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }
}
