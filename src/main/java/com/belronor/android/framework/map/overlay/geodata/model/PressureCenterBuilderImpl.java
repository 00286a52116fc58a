/*
 * Collects the fields of a pressure center and builds a PressureCenterImpl from them. The base
 * builder holds the position and data type, and this class holds the pressure-specific values.
 * Every setter returns the builder for chaining, and reset clears both parts so one builder can be
 * reused for the next object.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

class PressureCenterBuilderImpl extends AbstractGeoObjectBuilder implements
        PressureCenterBuilder {

    /**
     * Raw valid-time text, passed on unparsed; PressureCenterImpl parses it when it is first asked
     * for.
     */
    private String mValidTimeStr;
    private String mSource;
    private PressureCenterType mType;
    /**
     * Zero both when never set and after reset, so an unset pressure cannot be told apart from 0
     * millibars.
     */
    private int mPressureMillibars;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belronor.android.framework.map.overlay.geodata.model.PressureCenterBuilder#build(
     * )
     */
    @Override
    public PressureCenter build() {
        // No field is checked: anything not set is passed on as null or 0, and the builder keeps
        // its values, so calling build again gives an equal but separate object.
        return new PressureCenterImpl(
                mPosition, 
                mDataType, 
                mValidTimeStr, 
                mSource, 
                mType, 
                mPressureMillibars
        );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belronor.android.framework.map.overlay.geodata.model.GeoObjectBuilder#reset()
     */
    @Override
    public PressureCenterBuilder reset() {
        // Lets the base builder clear its own state first, then clears the pressure fields.
        super.reset();
        mValidTimeStr = null;
        mSource = null;
        mType = null;
        mPressureMillibars = 0;
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belronor.android.framework.map.overlay.geodata.model.
     * AbstractGeoObjectBuilder #setGeoDataType(com.belronor.android.framework.map.overlay.
     * geodata.GeoDataType)
     */
    @Override
    public PressureCenterBuilder setGeoDataType(final GeoDataType geoDataType) {
        // Overridden only to narrow the return type, so chained calls keep access to the
        // pressure-specific setters.
        super.setGeoDataType(geoDataType);
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belronor.android.framework.map.overlay.geodata.model.
     * AbstractGeoObjectBuilder #setPosition(com.google.android.gms.maps.model.LatLng)
     */
    @Override
    public PressureCenterBuilder setPosition(final LatLng position) {
        // Same narrowing of the return type as setGeoDataType.
        super.setPosition(position);
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belronor.android.framework.map.overlay.geodata.model.PressureCenterBuilder#
     * setPressureMillibars(int)
     */
    @Override
    public PressureCenterBuilder setPressureMillibars(int pressureMillibars) {
        mPressureMillibars = pressureMillibars;
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belronor.android.framework.map.overlay.geodata.model.PressureCenterBuilder#
     * setSource(java.lang.String)
     */
    @Override
    public PressureCenterBuilder setSource(String source) {
        mSource = source;
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belronor.android.framework.map.overlay.geodata.model.PressureCenterBuilder#
     * setType(com.belronor.android.framework.map.overlay.geodata.model.PressureCenterType)
     */
    @Override
    public PressureCenterBuilder setType(PressureCenterType type) {
        mType = type;
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belronor.android.framework.map.overlay.geodata.model.PressureCenterBuilder#
     * setValidTimeStr(java.lang.String)
     */
    @Override
    public PressureCenterBuilder setValidTimeStr(String validTimeStr) {
        mValidTimeStr = validTimeStr;
        return this;
    }

}
