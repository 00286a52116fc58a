package com.belronor.android.framework.map;

/**
 * Which frames of the raster layer the map shows: observed (past) or forecast (future).
 */
public enum WSIMapRasterLayerTimeDisplayMode {
    PAST,
    FUTURE
}
