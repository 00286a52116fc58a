package com.belronor.android.framework.app.settings;

import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;

/**
 * The application's geo-data overlay settings (a settings mode may keep its own).
 */
abstract class WSIAppGeoDataOverlaySettingsImpl implements WSIMapGeoDataOverlaySettings {
}
