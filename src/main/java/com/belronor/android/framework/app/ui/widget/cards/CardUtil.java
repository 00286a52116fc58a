package com.belronor.android.framework.app.ui.widget.cards;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.format.DateUtils;
import android.widget.TextView;

/**
 * Screen-size and text helpers of the cards and the video screens.
 */
public final class CardUtil {

    private CardUtil() {
    }

    public static int getScreenWidthPixels() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int pxToDp(final int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    /** Whether the screen is narrower than the width in dp. */
    public static boolean isSmallDevice(final int widthDp) {
        return pxToDp(getScreenWidthPixels()) < widthDp;
    }

    /** Whether the text, in the text view's font, takes more than maxLines lines of the width (px). */
    public static boolean isBiggerNumLineText(final int width, final String text, final int maxLines,
            final TextView textView) {
        if (text == null || width <= 0) {
            return false;
        }
        final StaticLayout layout = new StaticLayout(text, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
        return layout.getLineCount() > maxLines;
    }

    /** The time (with the date when showDate) in the device's format. */
    public static String formatTime(final Context context, final long millis, final boolean showDate) {
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (showDate) {
            flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
        }
        return DateUtils.formatDateTime(context, millis, flags);
    }
}
