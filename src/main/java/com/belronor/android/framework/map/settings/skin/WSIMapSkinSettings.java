package com.belronor.android.framework.map.settings.skin;

import com.belronor.android.framework.map.WSIMapType;
import com.belronor.android.framework.map.settings.WSIMapSettings;

/**
 * Settings of the map skin: the base map type, kept.
 */
public interface WSIMapSkinSettings extends WSIMapSettings {

    WSIMapType getMapViewType();

    void setMapViewType(WSIMapType mapType);
}
