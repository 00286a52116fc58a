package com.belronor.android.framework.map.overlay.geodata.model;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.google.android.gms.maps.model.LatLng;

/**
 * Builds geo objects one after another: set, build, reset.
 */
public interface GeoObjectBuilder {

    GeoObjectBuilder setPosition(LatLng position);

    GeoObjectBuilder setGeoDataType(GeoDataType geoDataType);

    GeoObjectBuilder reset();

    GeoObject build();
}
