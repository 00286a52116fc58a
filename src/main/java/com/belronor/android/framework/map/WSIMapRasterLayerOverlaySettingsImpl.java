package com.belronor.android.framework.map;

import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;

/**
 * The raster-layer overlay settings; a settings mode initialises them for its map data type.
 */
abstract class WSIMapRasterLayerOverlaySettingsImpl implements WSIMapRasterLayerOverlaySettings {

    abstract void initRasterLayers(int mapDataType);
}
