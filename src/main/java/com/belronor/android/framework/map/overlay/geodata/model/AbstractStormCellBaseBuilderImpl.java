/*
 * Holds the shared builder state for storm cell objects: storm id, valid time, direction and
 * speed, plus two drawing angles derived from the direction whenever it is set. Every setter
 * returns the same builder, so calls can be chained. reset clears both the base builder's state
 * and these fields, so one instance can be reused.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

import java.util.Date;

abstract class AbstractStormCellBaseBuilderImpl extends AbstractGeoObjectBuilder implements StormCellBaseBuilder {

    /**
     * These offsets are added to the truncated direction. For example, setDirection(30.7f) gives a
     * cone angle of 270 and an arrow angle of 300, and the result is not wrapped into the 0..359
     * range.
     */
    private static final int CONE_ANGLE_CORRECTION = 240;
    private static final int ARROW_ANGLE_CORRECTION = 270;

    String mStormId;
    Date mValidTime;
    float mDirection;
    float mSpeed;
    int mConeAngle;
    int mArrowAngle;

    /**
     * Both type checks return false here and both casts throw, so a subtype must override the
     * matching check and cast to be recognized and converted.
     */
    @Override
    public boolean isEWSDStormCellBuilder() {
        return false;
    }

    @Override
    public boolean isStormCellBuilder() {
        return false;
    }

    @Override
    public EWSDStormCellBuilder asEWSDStormCellBuilder() {
        throw new UnsupportedOperationException();
    }

    @Override
    public StormCellBuilder asStormCellBuilder() {
        throw new UnsupportedOperationException();
    }

    @Override
    public StormCellBaseBuilder reset() {
        // super.reset() runs first so that the base builder's own state is cleared along with the
        // storm fields.
        super.reset();
        mStormId = null;
        mValidTime = null;
        mDirection = 0f;
        mSpeed = 0f;
        mConeAngle = 0;
        mArrowAngle = 0;
        return this;
    }

    @Override
    public StormCellBaseBuilder setDirection(float direction) {
        mDirection = direction;
        // The cast truncates toward zero before the offset is added, so both angles change only
        // when the whole-degree part of the direction changes.
        mConeAngle = (int) direction + CONE_ANGLE_CORRECTION;
        mArrowAngle = (int) direction + ARROW_ANGLE_CORRECTION;
        return this;
    }

    /**
     * These overrides only narrow the return type to StormCellBaseBuilder, so chained calls keep
     * this interface.
     */
    @Override
    public StormCellBaseBuilder setGeoDataType(GeoDataType geoDataType) {
        super.setGeoDataType(geoDataType);
        return this;
    }

    @Override
    public StormCellBaseBuilder setPosition(LatLng position) {
        super.setPosition(position);
        return this;
    }

    @Override
    public StormCellBaseBuilder setSpeed(float speed) {
        mSpeed = speed;
        return this;
    }

    @Override
    public StormCellBaseBuilder setStormId(String stormId) {
        mStormId = stormId;
        return this;
    }

    @Override
    public StormCellBaseBuilder setValidTime(Date validTime) {
        mValidTime = validTime;
        return this;
    }
}
