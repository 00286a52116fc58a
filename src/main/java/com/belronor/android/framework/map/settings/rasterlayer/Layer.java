package com.belronor.android.framework.map.settings.rasterlayer;

import com.belronor.android.framework.map.settings.measurementunits.SystemUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;

/**
 * A raster layer of the settings: its definition (id, name, logo, legend, warning, loop) and the server's identifier
 * of its data (null when the layer can't be identified).
 */
public class Layer {

    /** The server's identifier of the layer's data. */
    public static class LayerID {

        private final String mLayerIdentifier;

        LayerID(final String layerIdentifier) {
            mLayerIdentifier = layerIdentifier;
        }

        public String getLayerIdentifier() {
            return mLayerIdentifier;
        }
    }

    /** The definition of the layer in the settings. */
    public static class LayerDefinition {

        private final String mId;

        LayerDefinition(final String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }

    private final LayerDefinition mLayerDefinition;
    private final LayerID mLayerID;
    private final String mName;
    private final int mLogoNameResource;
    private final String mWarningText;
    private final boolean mShowLoop;
    private final boolean mShowLegend;
    private final String mLegendImageName;
    private final boolean mFutureSupported;
    private final LayerTransparency mTransparency;

    public Layer(final String id, final String layerIdentifier, final String name, final int logoNameResource,
            final String warningText, final boolean showLoop, final boolean showLegend, final String legendImageName,
            final boolean futureSupported, final int transparency) {
        mLayerDefinition = new LayerDefinition(id);
        mLayerID = new LayerID(layerIdentifier);
        mName = name;
        mLogoNameResource = logoNameResource;
        mWarningText = warningText;
        mShowLoop = showLoop;
        mShowLegend = showLegend;
        mLegendImageName = legendImageName;
        mFutureSupported = futureSupported;
        mTransparency = new LayerTransparency(transparency);
    }

    public LayerDefinition getLayerDefinition() {
        return mLayerDefinition;
    }

    public LayerID getLayerID() {
        return mLayerID;
    }

    public String getName() {
        return mName;
    }

    /** The logo's drawable id, -1 for none. */
    public int getLogoNameResource() {
        return mLogoNameResource;
    }

    /** The text of the warning shown when the layer is picked, or null. */
    public String getWarningText() {
        return mWarningText;
    }

    public boolean isShowLoop() {
        return mShowLoop;
    }

    public boolean isShowLegend() {
        return mShowLegend;
    }

    public boolean isFutureSupported() {
        return mFutureSupported;
    }

    public LayerTransparency getTransparency() {
        return mTransparency;
    }

    /** The legend drawable's name for the units shown: "<legend>_english" or "<legend>_metric". */
    public String getLegendImageName(final WSIMapMeasurementUnitsSettings unitsSettings) {
        if (mLegendImageName == null) {
            return null;
        }
        final SystemUnit unit = SystemUnit.getSystemUnitFor(unitsSettings.getCurrentTemperatureUnits());
        return mLegendImageName + "_" + unit.name().toLowerCase(java.util.Locale.US);
    }

    @Override
    public String toString() {
        return mLayerDefinition.getId();
    }
}
