package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

abstract class AbstractStormCellBase extends AbstractSinglePointGeoObject implements StormCellBase {

    private final String mStormId;
    private final Date mValidTime;
    private final float mDirection;
    private final float mSpeed;
    private final int mConeAngle;
    private final int mArrowAngle;

    AbstractStormCellBase(final LatLng position, final GeoDataType dataType, final String stormId,
            final Date validTime, final float direction, final float speed, final int coneAngle,
            final int arrowAngle) {
        super(position, dataType);
        mStormId = stormId;
        mValidTime = validTime;
        mDirection = direction;
        mSpeed = speed;
        mConeAngle = coneAngle;
        mArrowAngle = arrowAngle;
    }

    AbstractStormCellBase(final Parcel in) {
        super(in);
        mStormId = in.readString();
        final long time = in.readLong();
        mValidTime = time == Long.MIN_VALUE ? null : new Date(time);
        mDirection = in.readFloat();
        mSpeed = in.readFloat();
        mConeAngle = in.readInt();
        mArrowAngle = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        out.writeString(mStormId);
        out.writeLong(mValidTime == null ? Long.MIN_VALUE : mValidTime.getTime());
        out.writeFloat(mDirection);
        out.writeFloat(mSpeed);
        out.writeInt(mConeAngle);
        out.writeInt(mArrowAngle);
    }

    @Override
    public boolean isStormCellBase() {
        return true;
    }

    @Override
    public StormCellBase asStormCellBase() {
        return this;
    }

    @Override
    public String getStormId() {
        return mStormId;
    }

    @Override
    public Date getValidTime() {
        return mValidTime;
    }

    @Override
    public float getSpeed() {
        return mSpeed;
    }

    @Override
    public float getDirection() {
        return mDirection;
    }

    @Override
    public int getConeAngle() {
        return mConeAngle;
    }

    @Override
    public int getArrowAngle() {
        return mArrowAngle;
    }
}
