package com.belronor.android.framework.app.settings;

import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;

/**
 * The application's raster-layer overlay settings (a settings mode may keep its own).
 */
abstract class WSIAppRasterLayerOverlaySettingsImpl implements WSIMapRasterLayerOverlaySettings {
}
