package com.belronor.android.framework.app.settings.skin;

import com.belronor.android.framework.app.settings.WSIAppSettings;

/**
 * Settings of the application's skin.
 */
public interface WSIAppSkinSettings extends WSIAppSettings {
}
