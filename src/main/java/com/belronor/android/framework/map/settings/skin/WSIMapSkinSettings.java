package com.belronor.android.framework.map.settings.skin;

import com.belronor.android.framework.map.settings.WSIMapSettings;

/**
 * Settings of the map skin.
 */
public interface WSIMapSkinSettings extends WSIMapSettings {
}
