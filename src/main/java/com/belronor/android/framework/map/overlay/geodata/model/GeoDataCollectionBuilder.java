package com.belronor.android.framework.map.overlay.geodata.model;

/**
 * Collects the geo objects a parser reads.
 */
public interface GeoDataCollectionBuilder {

    GeoDataCollectionBuilder setOverlayIdentifier(String overlayIdentifier);

    GeoDataCollectionBuilder setOverlayCategoryIdentifier(String overlayCategoryIdentifier);

    GeoDataCollectionBuilder addGeoObject(GeoObject geoObject);

    GeoDataCollection build();
}
