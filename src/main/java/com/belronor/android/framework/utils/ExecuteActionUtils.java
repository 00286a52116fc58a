package com.belronor.android.framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs actions on the main thread.
 */
public final class ExecuteActionUtils {

    /** Runs an action. */
    public interface IActionExecutor {
        void execute(Runnable action);
    }

    private ExecuteActionUtils() {
    }

    public static IActionExecutor createActionExecutor() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new IActionExecutor() {
            @Override
            public void execute(final Runnable action) {
                handler.post(action);
            }
        };
    }
}
