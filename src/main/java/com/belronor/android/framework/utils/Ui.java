package com.belronor.android.framework.utils;

import android.view.View;

/**
 * View look-up helpers.
 */
public final class Ui {

    private Ui() {
    }

    /** The descendant of {@code parent} with the id {@code id}, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T viewById(final View parent, final int id) {
        return (T) parent.findViewById(id);
    }

    /** Sets the view's visibility when there is a view. */
    public static void setVisiblityIf(final View view, final int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
