package com.belronor.android.framework.app.settings;

import android.util.Pair;

import com.belronor.android.framework.map.settings.rasterlayer.Layer;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.google.android.gms.maps.model.LatLng;

/**
 * The traffic screen's settings: its raster layers (traffic flow alone, over radar, over road weather), its incidents
 * overlay, its video traffic feed and the camera it was left with.
 */
public interface WSIAppTrafficSettings extends WSIAppSettings {

    /** Whether the settings name a video traffic (MRSS) feed. */
    boolean mrssSettingsInititalized();

    /** The video traffic feed's address, or null. */
    String getVideoTrafficUrl();

    /** The zoom level the traffic map was left with, 0 when none was saved. */
    float getMapZoomLevel();

    void saveMapZoomLevel(float zoomLevel);

    /** The centre the traffic map was left with (and whether it is the GPS location), or null when none was saved. */
    Pair<LatLng, Boolean> getMapLatLng();

    void saveMapLatLng(LatLng latLng);

    Layer getTrafficFlowLayer(WSIMapRasterLayerOverlaySettings rasterSettings);

    Layer getTrafficFlowAndRadarLayer(WSIMapRasterLayerOverlaySettings rasterSettings);

    Layer getTrafficFlowAndRoadsLayer(WSIMapRasterLayerOverlaySettings rasterSettings);

    boolean isTrafficIncidentOverlayEnabled();

    void setTrafficIncidentOverlayEnabled(boolean enabled);
}
