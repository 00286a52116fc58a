package com.belronor.android.framework.map.settings.rasterlayer;

/**
 * Told when the current raster layer, its transparency or its display modes change.
 */
public interface OnRasterLayerSettingsChangedListener {

    void onRasterLayerSettingsChanged(RasterLayerSettings rasterLayerSettings);
}
