package com.belronor.android.framework.map.overlay.geodata.model;

import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * An overlay item drawn as a filled polygon.
 */
public interface PolygonOverlayItem {

    /** How a polygon is drawn. */
    final class PolygonStyle {
        public final int fillColor;
        public final int strokeColor;

        PolygonStyle(final int fillColor, final int strokeColor) {
            this.fillColor = fillColor;
            this.strokeColor = strokeColor;
        }
    }

    GeoObject getGeoObject();

    PolygonStyle getStyle(WSIMapSettingsHolder settingsHolder);
}
