package com.belronor.android.framework.map;

/**
 * How the map shows the frames of the raster layer: one frame, or looping over all.
 */
public enum WSIMapRasterLayerDataDisplayMode {
    STATIC,
    LOOPING
}
