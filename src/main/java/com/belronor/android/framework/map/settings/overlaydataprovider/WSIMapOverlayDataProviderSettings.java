package com.belronor.android.framework.map.settings.overlaydataprovider;

import com.belronor.android.framework.map.settings.WSIMapSettings;

/**
 * Settings of the overlay data providers: where raster tiles and geo-overlay data are served from.
 */
public interface WSIMapOverlayDataProviderSettings extends WSIMapSettings {

    /** The base URL of the map-data server, ending with "/". */
    String getDataProviderUrl();
}
