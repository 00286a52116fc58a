package com.belronor.android.framework.map.overlay.geodata.model;

import java.util.List;

/**
 * The geo objects parsed from one overlay's data, with the overlay and category they belong to.
 */
public interface GeoDataCollection {

    String getOverlayIdentifier();

    String getOverlayCategoryIdentifier();

    /** Whether the objects keep all their details (else only what drawing needs). */
    boolean isFullDetailed();

    List<GeoObject> getGeoObjects();
}
