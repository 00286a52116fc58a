package com.belronor.android.framework.map;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.rasterlayer.Layer;
import com.belronor.android.framework.map.settings.rasterlayer.LayerDataDisplayMode;
import com.belronor.android.framework.map.settings.rasterlayer.LayerTimeDisplayMode;
import com.belronor.android.framework.map.settings.rasterlayer.LayerTransparency;
import com.belronor.android.framework.map.settings.rasterlayer.OnRasterLayerSettingsChangedListener;
import com.belronor.android.framework.map.settings.rasterlayer.RasterLayerSettings;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.utils.ParserUtils;
import com.belronor.android.framework.utils.ResourceUtils;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The raster-layer overlay settings: the layers of the settings XML
 * ({@code <MapSettings><RasterLayers default=".."><Layer id name layerIdentifier logo legend loop future
 * transparency warning/>}), the current layer (saved ids of old releases upgraded), its transparency and display
 * modes, kept in the mode's preferences.
 */
public abstract class WSIMapRasterLayerOverlaySettingsImpl extends AbstractWSIAppSettingsImpl
        implements WSIMapRasterLayerOverlaySettings {

    static final String PREF_CURRENT_LAYER = "map_raster_layer_id";
    private static final String PREF_TRANSPARENCY_PREFIX = "map_raster_layer_transparency_";
    private static final String PREF_DATA_DISPLAY_MODE = "map_raster_layer_data_display_mode";
    private static final String PREF_TIME_DISPLAY_MODE = "map_raster_layer_time_display_mode";

    private final Map<String, Layer> mLayers = new LinkedHashMap<String, Layer>();
    private final List<Layer> mUnidentifiableLayers = new ArrayList<Layer>();
    private final List<OnRasterLayerSettingsChangedListener> mListeners =
            new CopyOnWriteArrayList<OnRasterLayerSettingsChangedListener>();
    private String mDefaultLayerId;
    private int mMapDataType = 1;
    private Layer mCurrentLayer;
    private LayerDataDisplayMode mDataDisplayMode = LayerDataDisplayMode.STATIC;
    private LayerTimeDisplayMode mTimeDisplayMode = LayerTimeDisplayMode.PAST;

    protected WSIMapRasterLayerOverlaySettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsHolder,
            final SharedPreferences sharedPreferences) {
        super(wsiApp, settingsHolder, sharedPreferences);
    }

    /** The layers kept are those of this map data type (a Layer's dataType in the settings, 1 when absent). */
    protected void setMapDataType(final int mapDataType) {
        mMapDataType = mapDataType;
    }

    /** Restores the saved choices once the layers are read; a default not among them gives the first layer. */
    void initRasterLayers(final int mapDataType) {
        if (!mLayers.containsKey(mDefaultLayerId) && !mLayers.isEmpty()) {
            mDefaultLayerId = mLayers.keySet().iterator().next();
        }
        String layerId = mSharedPreferences.getString(PREF_CURRENT_LAYER, mDefaultLayerId);
        layerId = WSIMapRasterLayerOverlaysUpgradeMatcher.fixRasterLayerIdIfNeeded(layerId);
        mCurrentLayer = layerId == null ? null : mLayers.get(layerId);
        for (Layer layer : mLayers.values()) {
            final int saved = mSharedPreferences.getInt(PREF_TRANSPARENCY_PREFIX + layer.getLayerDefinition().getId(),
                    -1);
            if (saved >= 0) {
                layer.setTransparency(new LayerTransparency(saved));
            }
        }
        mDataDisplayMode = LayerDataDisplayMode.valueOf(mSharedPreferences.getString(PREF_DATA_DISPLAY_MODE,
                LayerDataDisplayMode.STATIC.name()));
        mTimeDisplayMode = LayerTimeDisplayMode.valueOf(mSharedPreferences.getString(PREF_TIME_DISPLAY_MODE,
                LayerTimeDisplayMode.PAST.name()));
    }

    @Override
    public Map<String, Layer> getMapLayers() {
        return Collections.unmodifiableMap(mLayers);
    }

    @Override
    public Collection<Layer> getUnidentifiableMapLayers() {
        return Collections.unmodifiableList(mUnidentifiableLayers);
    }

    @Override
    public boolean isLayerIdentifiable(final Layer layer) {
        final String identifier = layer.getLayerID().getLayerIdentifier();
        return identifier != null && identifier.length() > 0;
    }

    @Override
    public Layer getCurrentMapLayer() {
        return mCurrentLayer;
    }

    @Override
    public Layer getCurrentLayer() {
        return getCurrentMapLayer();
    }

    @Override
    public void setCurrentMapLayer(final Layer layer) {
        if (layer == mCurrentLayer) {
            return;
        }
        mCurrentLayer = layer;
        mSharedPreferences.edit().putString(PREF_CURRENT_LAYER,
                layer == null ? null : layer.getLayerDefinition().getId()).apply();
        notifyChanged();
    }

    @Override
    public int getLayerTransparency() {
        return mCurrentLayer == null ? 0 : mCurrentLayer.getTransparency().getTransparencyValue();
    }

    @Override
    public void setLayerTransparency(final int transparency) {
        if (mCurrentLayer == null || transparency == getLayerTransparency()) {
            return;
        }
        mCurrentLayer.setTransparency(new LayerTransparency(transparency));
        mSharedPreferences.edit().putInt(PREF_TRANSPARENCY_PREFIX + mCurrentLayer.getLayerDefinition().getId(),
                transparency).apply();
        notifyChanged();
    }

    @Override
    public LayerDataDisplayMode getCurrentLayerDataDisplayMode() {
        return mDataDisplayMode;
    }

    @Override
    public void setCurrentLayerDataDisplayMode(final LayerDataDisplayMode mode) {
        if (mode == mDataDisplayMode) {
            return;
        }
        mDataDisplayMode = mode;
        mSharedPreferences.edit().putString(PREF_DATA_DISPLAY_MODE, mode.name()).apply();
        notifyChanged();
    }

    @Override
    public LayerTimeDisplayMode getCurrentLayerTimeDisplayMode() {
        return mTimeDisplayMode;
    }

    @Override
    public void setCurrentLayerTimeDisplayMode(final LayerTimeDisplayMode mode) {
        if (mode == mTimeDisplayMode) {
            return;
        }
        mTimeDisplayMode = mode;
        mSharedPreferences.edit().putString(PREF_TIME_DISPLAY_MODE, mode.name()).apply();
        notifyChanged();
    }

    /** The listener hears the current settings at once, then each change. */
    @Override
    public void addOnRasterLayerSettingsChangedListener(final OnRasterLayerSettingsChangedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
            listener.onRasterLayerSettingsChanged(createRasterLayerSettings());
        }
    }

    @Override
    public void removeOnRasterLayerSettingsChangedListener(final OnRasterLayerSettingsChangedListener listener) {
        mListeners.remove(listener);
    }

    private void notifyChanged() {
        final RasterLayerSettings settings = createRasterLayerSettings();
        for (OnRasterLayerSettingsChangedListener listener : mListeners) {
            listener.onRasterLayerSettingsChanged(settings);
        }
    }

    private RasterLayerSettings createRasterLayerSettings() {
        final Layer layer = mCurrentLayer;
        final LayerDataDisplayMode dataMode = mDataDisplayMode;
        final LayerTimeDisplayMode timeMode = mTimeDisplayMode;
        final RasterLayerSettings settings = new RasterLayerSettings() {
            @Override
            public Layer getRasterLayer() {
                return layer;
            }

            @Override
            public LayerDataDisplayMode getDataDisplayMode() {
                return dataMode;
            }

            @Override
            public LayerTimeDisplayMode getTimeDisplayMode() {
                return timeMode;
            }

            @Override
            public String toString() {
                return layer + " " + dataMode + " " + timeMode;
            }
        };
        return settings;
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected void initSettingsElement(final Element root) {
                final Element layers = root.getChild("MapSettings").getChild("RasterLayers");
                layers.setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(final Attributes attributes) {
                        mDefaultLayerId = attributes.getValue("default");
                    }
                });
                layers.getChild("Layer").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(final Attributes attributes) {
                        if (ParserUtils.intValue(attributes.getValue("dataType"), 1) != mMapDataType) {
                            return;
                        }
                        final String logo = attributes.getValue("logo");
                        final Layer layer = new Layer(attributes.getValue("id"), attributes.getValue("layerIdentifier"),
                                attributes.getValue("name"), ResourceUtils.getDrawableResourceId(logo, mWsiApp, -1),
                                attributes.getValue("warning"), Boolean.parseBoolean(attributes.getValue("loop")),
                                attributes.getValue("legend") != null, attributes.getValue("legend"),
                                Boolean.parseBoolean(attributes.getValue("future")),
                                ParserUtils.intValue(attributes.getValue("transparency"), 0));
                        if (isLayerIdentifiable(layer)) {
                            mLayers.put(layer.getLayerDefinition().getId(), layer);
                        } else {
                            mUnidentifiableLayers.add(layer);
                        }
                    }
                });
                root.setEndElementListener(new EndElementListener() {
                    @Override
                    public void end() {
                        initRasterLayers(mMapDataType);
                    }
                });
            }
        };
    }
}
