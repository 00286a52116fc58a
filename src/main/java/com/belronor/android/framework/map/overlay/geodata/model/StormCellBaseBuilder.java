/*
 * Builder contract shared by storm cell kinds: setters return the builder for chaining, build
 * produces a StormCellBase, and reset prepares it for reuse. The is/as pairs let a caller check
 * which concrete builder it holds before switching to that builder's own setters.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

import java.util.Date;

public interface StormCellBaseBuilder extends GeoObjectBuilder {

    boolean isStormCellBuilder();

    boolean isEWSDStormCellBuilder();

    StormCellBuilder asStormCellBuilder();

    EWSDStormCellBuilder asEWSDStormCellBuilder();

    StormCellBaseBuilder setPosition(final LatLng position);

    StormCellBaseBuilder setStormId(final String stormId);

    StormCellBaseBuilder setSpeed(final float speed);

    StormCellBaseBuilder setDirection(final float direction);

    StormCellBaseBuilder setValidTime(final Date validTime);

    StormCellBase build();

    StormCellBaseBuilder reset();

    StormCellBaseBuilder setGeoDataType(GeoDataType dataType);

}
