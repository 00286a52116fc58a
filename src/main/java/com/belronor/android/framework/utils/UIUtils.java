package com.belronor.android.framework.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * View helpers.
 */
public final class UIUtils {

    private UIUtils() {
    }

    public static void hideSoftKeyboard(final View view) {
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void removeOnGlobalLayoutListener(final View view,
            final ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /** A click listener that ignores a click coming too soon after the previous one (a double tap). */
    public abstract static class OnClickListener implements View.OnClickListener {

        private static final long MIN_DELAY_MS = 500;

        private long mLastClickTime;

        @Override
        public final void onClick(final View v) {
            final long now = SystemClock.elapsedRealtime();
            if (mLastClickTime == 0 || now - mLastClickTime >= MIN_DELAY_MS) {
                mLastClickTime = now;
                onClickDelay(v);
            }
        }

        public abstract void onClickDelay(View v);
    }
}
