package com.belronor.android.framework.map.settings.rasterlayer;

/**
 * The chosen frames of the current layer: observed (past) or forecast (future).
 */
public enum LayerTimeDisplayMode {
    PAST,
    FUTURE;

    /** Whether the layer has frames of this time display mode. */
    public boolean supported(final Layer layer, final WSIMapRasterLayerOverlaySettings settings) {
        return this == PAST || (layer != null && layer.isFutureSupported());
    }
}
