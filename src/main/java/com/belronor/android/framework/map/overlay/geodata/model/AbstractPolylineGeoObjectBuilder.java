package com.belronor.android.framework.map.overlay.geodata.model;

import com.google.android.gms.maps.model.LatLng;

abstract class AbstractPolylineGeoObjectBuilder extends AbstractGeoObjectBuilder implements PolylineGeoObjectBuilder {

    GeoPointHolder mPointsHolder = new GeoPointHolder();

    @Override
    public PolylineGeoObjectBuilder addPolylineGeoPoint(final LatLng geoPoint) {
        mPointsHolder.mPoints.add(geoPoint);
        return this;
    }

    /** Built objects keep their holder: the next object gets a new one. */
    @Override
    public GeoObjectBuilder reset() {
        super.reset();
        mPointsHolder = new GeoPointHolder();
        return this;
    }
}
