package com.belronor.android.framework.app.settings;

/**
 * Build-time switches of the application framework.
 */
public class AppConfigInfo {

    /** Debug logging. */
    public static final boolean DEBUG = false;

    /** Debug logging of the layers and overlays settings screens. */
    public static final boolean DEBUG_LAYERS_AND_OVERLAYS_SETTINGS = false;
}
