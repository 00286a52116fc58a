package com.belronor.android.framework.map;

import com.belronor.android.framework.map.settings.skin.WSIMapSkinSettings;

/**
 * The map skin settings; a settings mode initialises them for its mode.
 */
abstract class WSIMapSkinSettingsImpl implements WSIMapSkinSettings {

    abstract void initSkinSettings(int modeId, int defaultModeId);
}
