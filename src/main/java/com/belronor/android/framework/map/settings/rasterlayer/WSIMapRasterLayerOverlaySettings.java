package com.belronor.android.framework.map.settings.rasterlayer;

import com.belronor.android.framework.map.settings.WSIMapSettings;

import java.util.Collection;
import java.util.Map;

/**
 * Settings of the raster-layer overlays: the layers of the settings, the current layer, its transparency and
 * display modes, kept in the mode's preferences.
 */
public interface WSIMapRasterLayerOverlaySettings extends WSIMapSettings {

    /** The identifiable layers by layer id (definition id). */
    Map<String, Layer> getMapLayers();

    /** The layers without a server identifier: they can't be drawn. */
    Collection<Layer> getUnidentifiableMapLayers();

    boolean isLayerIdentifiable(Layer layer);

    Layer getCurrentMapLayer();

    /** The same as {@link #getCurrentMapLayer()}. */
    Layer getCurrentLayer();

    void setCurrentMapLayer(Layer layer);

    int getLayerTransparency();

    void setLayerTransparency(int transparency);

    LayerDataDisplayMode getCurrentLayerDataDisplayMode();

    void setCurrentLayerDataDisplayMode(LayerDataDisplayMode mode);

    LayerTimeDisplayMode getCurrentLayerTimeDisplayMode();

    void setCurrentLayerTimeDisplayMode(LayerTimeDisplayMode mode);

    void addOnRasterLayerSettingsChangedListener(OnRasterLayerSettingsChangedListener listener);

    void removeOnRasterLayerSettingsChangedListener(OnRasterLayerSettingsChangedListener listener);
}
