package com.belronor.android.framework.map;

import com.belronor.android.framework.exception.ConnectionException;
import com.belronor.android.framework.exception.XmlParseException;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

import java.util.List;

/**
 * Loads (off the main thread) the data a callout shows beside its items.
 */
public interface WSIMapGeoCalloutContentDataLoader {

    Object loadData(WSIMapSettingsHolder settingsHolder, List<GeoOverlayItem> geoOverlayItems)
            throws XmlParseException, ConnectionException;
}
