package com.uservoice.uservoicesdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the UserVoice SDK (feedback forum and contact form, a hosted service that can't be had here): it
 * opens no screen; it logs the request and keeps the last screen asked for.
 */
public final class UserVoice {

    public static final String CONTACT_US = "contact_us";
    public static final String FORUM = "forum";

    private static String sLastLaunched;

    private UserVoice() {
    }

    public static void launchContactUs(final Context context) {
        launch(CONTACT_US);
    }

    public static void launchForum(final Context context) {
        launch(FORUM);
    }

    /** The screen last asked for ({@link #CONTACT_US} or {@link #FORUM}), or null. */
    public static String getLastLaunched() {
        return sLastLaunched;
    }

    private static void launch(final String screen) {
        Log.i("UserVoice", "launch " + screen);
        sLastLaunched = screen;
    }
}
