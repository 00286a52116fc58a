package com.belronor.android.framework.utils;

import java.util.Locale;

/**
 * Application-wide constants.
 */
public final class WSIAppConstants {

    /** The locale of the settings' default texts (a feed name in no other language is read in it). */
    public static final Locale DEFAULT_LOCALE = Locale.US;

    private WSIAppConstants() {
    }
}
