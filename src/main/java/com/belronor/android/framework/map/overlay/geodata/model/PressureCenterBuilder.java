package com.belronor.android.framework.map.overlay.geodata.model;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.google.android.gms.maps.model.LatLng;

public interface PressureCenterBuilder extends GeoObjectBuilder {

    @Override
    PressureCenter build();

    @Override
    PressureCenterBuilder reset();

    @Override
    PressureCenterBuilder setGeoDataType(GeoDataType geoDataType);

    @Override
    PressureCenterBuilder setPosition(LatLng position);

    PressureCenterBuilder setPressureMillibars(int pressureMillibars);

    PressureCenterBuilder setSource(String source);

    PressureCenterBuilder setType(PressureCenterType type);

    PressureCenterBuilder setValidTimeStr(String validTimeStr);
}
