package com.belronor.android.framework.app.ui.widget.cards;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.format.DateUtils;
import android.widget.TextView;

/**
 * Sizes and texts of the cards.
 */
public final class CardUtil {

    private CardUtil() {
    }

    public static int getScreenWidthPixels() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int pxToDp(final int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** True when the screen is narrower than {@code minWidthDp}. */
    public static boolean isSmallDevice(final int minWidthDp) {
        return pxToDp(getScreenWidthPixels()) < minWidthDp;
    }

    /** True when {@code text} in {@code textView}'s font takes more than {@code maxLines} lines at {@code widthPx}. */
    public static boolean isBiggerNumLineText(final int widthPx, final String text, final int maxLines,
            final TextView textView) {
        if (text == null || widthPx <= 0) {
            return false;
        }
        final StaticLayout layout = new StaticLayout(text, textView.getPaint(), widthPx, Layout.Alignment.ALIGN_NORMAL,
                1f, 0f, false);
        return layout.getLineCount() > maxLines;
    }

    /** The time of {@code millis} ("3:05 PM"), with the date before it when {@code withDate}. */
    public static String formatTime(final Context context, final long millis, final boolean withDate) {
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (withDate) {
            flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
        }
        return DateUtils.formatDateTime(context, millis, flags);
    }
}
