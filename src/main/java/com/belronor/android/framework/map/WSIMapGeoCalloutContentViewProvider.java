package com.belronor.android.framework.map;

import android.content.Context;
import android.os.Bundle;

import com.belronor.android.framework.map.overlay.WSIMapController;
import com.belronor.android.framework.map.overlay.geodata.WSIMapGeoCalloutContentView;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

import java.util.List;

/**
 * Makes the content of the callout shown for the tapped geo overlay items of one data type.
 */
public interface WSIMapGeoCalloutContentViewProvider {

    /** @param data what the type's data loader loaded, or null */
    WSIMapGeoCalloutContentView getGeoCalloutContentView(Context context, WSIMapSettingsHolder settingsHolder,
            List<GeoOverlayItem> geoOverlayItems, Object data, Bundle savedInstanceState,
            WSIMapController wsiMapController);

    boolean isViewHolderRequired();

    boolean isCalloutCancelable();
}
