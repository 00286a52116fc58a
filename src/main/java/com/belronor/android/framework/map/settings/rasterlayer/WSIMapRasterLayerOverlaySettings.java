package com.belronor.android.framework.map.settings.rasterlayer;

import com.belronor.android.framework.map.settings.WSIMapSettings;

/**
 * Settings of the raster-layer overlays.
 */
public interface WSIMapRasterLayerOverlaySettings extends WSIMapSettings {
}
