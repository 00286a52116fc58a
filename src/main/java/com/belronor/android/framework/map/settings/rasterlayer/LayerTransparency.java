package com.belronor.android.framework.map.settings.rasterlayer;

/**
 * The transparency of a layer in percent (0 opaque).
 */
public class LayerTransparency {

    private final int mTransparencyValue;

    public LayerTransparency(final int transparencyValue) {
        mTransparencyValue = transparencyValue;
    }

    public int getTransparencyValue() {
        return mTransparencyValue;
    }
}
