package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook share SDK (not served): there is no Facebook app or account here, so the dialog shows
 * nothing; it keeps the last content it was asked to show ({@link #getLastShownContent()}).
 */
public class ShareDialog {

    public enum Mode {
        AUTOMATIC, NATIVE, WEB, FEED
    }

    private static ShareContent sLastShownContent;

    public ShareDialog(final Activity activity) {
    }

    public static boolean canShow(final Class<? extends ShareContent> contentType) {
        return true;
    }

    public void show(final ShareContent content, final Mode mode) {
        sLastShownContent = content;
    }

    public static ShareContent getLastShownContent() {
        return sLastShownContent;
    }
}
