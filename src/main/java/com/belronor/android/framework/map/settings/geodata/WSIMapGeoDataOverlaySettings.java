package com.belronor.android.framework.map.settings.geodata;

import com.belronor.android.framework.map.settings.WSIMapSettings;

/**
 * Settings of the geo-data overlays.
 */
public interface WSIMapGeoDataOverlaySettings extends WSIMapSettings {
}
