package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

/**
 * A polyline geo object; its position is its first point.
 */
abstract class AbstractPolylineGeoObject extends AbstractGeoObject implements PolylineGeoObject {

    private final List<LatLng> mPoints;

    AbstractPolylineGeoObject(final GeoPointHolder pointsHolder, final GeoDataType dataType) {
        super(pointsHolder.mPoints.isEmpty() ? null : pointsHolder.mPoints.get(0), dataType);
        mPoints = Collections.unmodifiableList(pointsHolder.mPoints);
    }

    AbstractPolylineGeoObject(final Parcel in) {
        super(in);
        mPoints = Collections.unmodifiableList(in.createTypedArrayList(LatLng.CREATOR));
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mPoints);
    }

    @Override
    public List<LatLng> getPoints() {
        return mPoints;
    }

    @Override
    public boolean isPolylineGeoObject() {
        return true;
    }

    @Override
    public PolylineGeoObject asPolylineGeoObject() {
        return this;
    }
}
