package com.belronor.android.framework.map.overlay.geodata.model;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.google.android.gms.maps.model.LatLng;

public interface TropicalModelTrackBuilder extends PolylineGeoObjectBuilder {

    @Override
    TropicalModelTrackBuilder addPolylineGeoPoint(LatLng geoPoint);

    @Override
    TropicalModelTrackBuilder setGeoDataType(GeoDataType dataType);

    @Override
    TropicalModelTrackBuilder setPosition(LatLng position);

    @Override
    TropicalModelTrack build();

    @Override
    TropicalModelTrackBuilder reset();

    TropicalModelTrackBuilder setStormNumber(String stormNumber);

    TropicalModelTrackBuilder setStormName(String stormName);

    TropicalModelTrackBuilder setReportType(TropicalModelTrackReportType reportType);

    TropicalModelTrackBuilder setFirstValidDate(String firstValidDate);

    TropicalModelTrackBuilder setLastValidDate(String lastValidDate);
}
