package com.belronor.android.framework.map;

import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;

/**
 * The geo-data overlay settings; a settings mode initialises them for its map data type.
 */
abstract class WSIMapGeoDataOverlaySettingsImpl implements WSIMapGeoDataOverlaySettings {

    abstract void initGeoOverlays(int mapDataType);
}
