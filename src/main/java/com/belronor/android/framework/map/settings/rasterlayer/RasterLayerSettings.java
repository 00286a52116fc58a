package com.belronor.android.framework.map.settings.rasterlayer;

/**
 * The current raster layer's settings as handed to the listeners.
 */
public interface RasterLayerSettings {

    Layer getRasterLayer();

    LayerDataDisplayMode getDataDisplayMode();

    LayerTimeDisplayMode getTimeDisplayMode();
}
