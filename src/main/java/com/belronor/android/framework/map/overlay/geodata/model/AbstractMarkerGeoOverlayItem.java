package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;

abstract class AbstractMarkerGeoOverlayItem extends GeoOverlayItem implements MarkerGeoOverlayItem {

    AbstractMarkerGeoOverlayItem(final GeoObject geoObject) {
        super(geoObject);
    }

    AbstractMarkerGeoOverlayItem(final Parcel in) {
        super(in);
    }

    @Override
    public boolean isMarkerGeoOverlayItem() {
        return true;
    }

    @Override
    public MarkerGeoOverlayItem asMarkerGeoOverlayItem() {
        return this;
    }

    @Override
    public boolean supportsCallout() {
        return true;
    }

    @Override
    protected GeoOverlayItemRegionMatcher getRegionMatcher() {
        return MarkerGeoOverlayItemRegionMatcherImpl.INSTANCE;
    }
}
