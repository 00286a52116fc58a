package com.belronor.android.framework.map.overlay.geodata.model;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.google.android.gms.maps.model.LatLng;

public interface WeatherFrontBuilder extends PolylineGeoObjectBuilder {

    @Override
    WeatherFrontBuilder addPolylineGeoPoint(LatLng geoPoint);

    @Override
    WeatherFrontBuilder setGeoDataType(GeoDataType geoDataType);

    @Override
    WeatherFrontBuilder setPosition(LatLng position);

    @Override
    WeatherFront build();

    @Override
    WeatherFrontBuilder reset();

    WeatherFrontBuilder setType(WeatherFrontType weatherFrontType);
}
