package com.belronor.android.framework.map;

import android.view.View;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

/**
 * Told by the map view what its layer, frames and overlays do.
 */
public interface WSIMapViewDelegate {

    void onActiveRasterLayerTilesFrameChanged(int frameIndex, int framesCount, long frameTime);

    void onActiveRasterLayerTilesUpdateFailed();

    void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode mode);

    void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode mode);

    void onGeoOverlayUpdated(WSIMapGeoOverlay geoOverlay);

    void onGeoOverlayUpdateFailed(WSIMapGeoOverlay geoOverlay);

    /** @return true if the delegate shows the callout itself */
    boolean onShowGeoCalloutView(View calloutView, GeoDataType geoDataType);

    void onDismissGeoCalloutView();
}
