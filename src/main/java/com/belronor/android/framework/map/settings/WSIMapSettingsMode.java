package com.belronor.android.framework.map.settings;

/**
 * A settings mode: a set of settings kept apart from the default mode (1).
 */
public interface WSIMapSettingsMode {

    int getModeId();
}
