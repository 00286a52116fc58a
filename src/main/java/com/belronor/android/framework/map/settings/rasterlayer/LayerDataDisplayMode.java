package com.belronor.android.framework.map.settings.rasterlayer;

/**
 * The chosen display of the current layer's frames: one frame or looping.
 */
public enum LayerDataDisplayMode {
    STATIC,
    LOOPING
}
