package com.belronor.android.framework.map.settings;

/**
 * A group of settings held by a {@link WSIMapSettingsHolder} for a settings mode.
 */
public interface WSIMapSettings {
}
