package com.a.a.b;

import com.ralrelix.internal.persistance.PreferencesProxy;

/**
 * The experience store, kept in the preferences it is given.
 */
public final class a_2 {

    private final PreferencesProxy preferences;

    public a_2(final PreferencesProxy preferences) {
        this.preferences = preferences;
    }
}
