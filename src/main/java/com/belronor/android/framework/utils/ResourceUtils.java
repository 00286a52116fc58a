package com.belronor.android.framework.utils;

import android.content.Context;
import android.graphics.Color;

/**
 * Resources looked up by name, and colour arithmetic.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The colour with its alpha replaced. */
    public static int applyAlpha(final int color, final int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The colour seen when the (translucent) foreground is drawn over the opaque background. */
    public static int blendColors(final int foreground, final int background) {
        final float a = Color.alpha(foreground) / 255f;
        return Color.rgb(blend(Color.red(foreground), Color.red(background), a),
                blend(Color.green(foreground), Color.green(background), a),
                blend(Color.blue(foreground), Color.blue(background), a));
    }

    private static int blend(final int fg, final int bg, final float alpha) {
        return Math.round(fg * alpha + bg * (1 - alpha));
    }

    /** Black or white, whichever reads better on the background. */
    public static int getTextColor(final int background) {
        final double luminance = 0.299 * Color.red(background) + 0.587 * Color.green(background)
                + 0.114 * Color.blue(background);
        return luminance > 128 ? Color.BLACK : Color.WHITE;
    }

    /** The string resource of that name, or null. */
    public static String getString(final String name, final Context context) {
        final int id = getIdentifier(name, "string", context, 0);
        return id == 0 ? null : context.getString(id);
    }

    public static int getDrawableResourceId(final String name, final Context context, final int defaultId) {
        return getIdentifier(name, "drawable", context, defaultId);
    }

    public static int getViewId(final String name, final Context context, final int defaultId) {
        return getIdentifier(name, "id", context, defaultId);
    }

    private static int getIdentifier(final String name, final String type, final Context context,
            final int defaultId) {
        if (name == null) {
            return defaultId;
        }
        final int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? defaultId : id;
    }
}
