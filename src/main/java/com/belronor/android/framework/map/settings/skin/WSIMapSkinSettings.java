package com.belronor.android.framework.map.settings.skin;

import com.belronor.android.framework.map.WSIMapType;
import com.belronor.android.framework.map.settings.WSIMapSettings;

/**
 * Settings of the map skin: the base map type, kept.
 */
public interface WSIMapSkinSettings extends WSIMapSettings {

    /** Told when the base map type is set. */
    interface OnMapViewTypeChangedListener {
        void onMapViewTypeChanged(WSIMapType mapType);
    }

    WSIMapType getMapViewType();

    void setMapViewType(WSIMapType mapType);

    void addOnMapViewTypeChangedListener(OnMapViewTypeChangedListener listener);

    void removeOnMapViewTypeChangedListener(OnMapViewTypeChangedListener listener);
}
