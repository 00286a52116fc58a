package com.belronor.android.framework.map.overlay.geodata.model;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.google.android.gms.maps.model.LatLng;

abstract class AbstractGeoObjectBuilder implements GeoObjectBuilder {

    LatLng mPosition;
    GeoDataType mDataType;

    @Override
    public GeoObjectBuilder setPosition(final LatLng position) {
        mPosition = position;
        return this;
    }

    @Override
    public GeoObjectBuilder setGeoDataType(final GeoDataType geoDataType) {
        mDataType = geoDataType;
        return this;
    }

    @Override
    public GeoObjectBuilder reset() {
        mPosition = null;
        mDataType = null;
        return this;
    }
}
