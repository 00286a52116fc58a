package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.google.android.gms.maps.model.LatLng;

abstract class AbstractSinglePointGeoObject extends AbstractGeoObject implements SinglePointGeoObject {

    AbstractSinglePointGeoObject(final LatLng position, final GeoDataType geoDataType) {
        super(position, geoDataType);
    }

    AbstractSinglePointGeoObject(final Parcel in) {
        super(in);
    }
}
