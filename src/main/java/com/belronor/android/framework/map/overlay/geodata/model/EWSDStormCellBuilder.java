package com.belronor.android.framework.map.overlay.geodata.model;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.google.android.gms.maps.model.LatLng;

public interface EWSDStormCellBuilder extends StormCellBaseBuilder {

    @Override
    EWSDStormCell build();

    @Override
    EWSDStormCellBuilder reset();

    @Override
    EWSDStormCellBuilder setGeoDataType(GeoDataType dataType);

    @Override
    EWSDStormCellBuilder setPosition(LatLng position);

    EWSDStormCellBuilder setIcon(int icon);

    EWSDStormCellBuilder setType(int type);
}
