package com.ralrelix.internal.experience;

import com.ralrelix.internal.persistance.PreferencesProxy;

/**
 * The experience store, kept in the preferences it is given.
 */
public final class ExperienceStore {

    private final PreferencesProxy preferences;

    public ExperienceStore(final PreferencesProxy preferences) {
        this.preferences = preferences;
    }
}
