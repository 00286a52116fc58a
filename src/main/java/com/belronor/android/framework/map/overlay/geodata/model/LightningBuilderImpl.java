/*
 * Builds Lightning objects. Position and data type are stored by AbstractGeoObjectBuilder, and
 * each setter and reset is overridden only so that it returns LightningBuilder for chaining.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

/*package*/ class LightningBuilderImpl extends AbstractGeoObjectBuilder implements LightningBuilder {
    @Override
    public Lightning build() {
        // Uses whatever position and data type the base builder holds at call time, so calling
        // build twice without reset gives two objects with the same values.
        return new LightningImpl(mPosition, mDataType);
    }

    @Override
    public LightningBuilder reset() {
        super.reset();
        return this;
    }

    @Override
    public LightningBuilder setGeoDataType(final GeoDataType dataType) {
        super.setGeoDataType(dataType);
        return this;
    }

    @Override
    public LightningBuilder setPosition(final LatLng position) {
        super.setPosition(position);
        return this;
    }
}
