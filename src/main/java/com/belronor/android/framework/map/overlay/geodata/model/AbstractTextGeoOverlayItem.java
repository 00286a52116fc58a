package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;

/**
 * An overlay item drawn as a text centred on its position.
 */
abstract class AbstractTextGeoOverlayItem extends GeoOverlayItem {

    AbstractTextGeoOverlayItem(final GeoObject geoObject) {
        super(geoObject);
    }

    AbstractTextGeoOverlayItem(final Parcel in) {
        super(in);
    }

    public abstract String getText();
}
