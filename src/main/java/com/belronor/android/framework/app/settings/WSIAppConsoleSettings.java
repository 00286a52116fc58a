package com.belronor.android.framework.app.settings;

/**
 * The hidden developer console, switched on by searching for the secret location "wsi.console".
 */
public interface WSIAppConsoleSettings extends WSIAppSettings {

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
