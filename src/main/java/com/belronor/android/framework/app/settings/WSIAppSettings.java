package com.belronor.android.framework.app.settings;

import com.belronor.android.framework.map.settings.WSIMapSettings;

/**
 * A group of the application's settings.
 */
public interface WSIAppSettings extends WSIMapSettings {
}
