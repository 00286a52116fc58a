package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;

abstract class AbstractPolylineGeoOverlayItem extends GeoOverlayItem implements PolylineGeoOverlayItem {

    AbstractPolylineGeoOverlayItem(final PolylineGeoObject geoObject) {
        super(geoObject);
    }

    AbstractPolylineGeoOverlayItem(final Parcel in) {
        super(in);
    }

    @Override
    protected GeoOverlayItemDrawer getDrawer() {
        return PolylineGeoOverlayItemDrawerImpl.INSTANCE;
    }

    @Override
    protected GeoOverlayItemRegionMatcher getRegionMatcher() {
        return PolylineGeoOverlayItemRegionMatcherImpl.INSTANCE;
    }
}
