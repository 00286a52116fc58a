package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.google.android.gms.maps.model.LatLng;

/**
 * Base of the geo objects: position and data type; is/as answer false/unsupported unless the kind overrides them.
 */
abstract class AbstractGeoObject implements GeoObject {

    private final LatLng mPosition;
    private final GeoDataType mGeoDataType;

    AbstractGeoObject(final LatLng position, final GeoDataType geoDataType) {
        mPosition = position;
        mGeoDataType = geoDataType;
    }

    AbstractGeoObject(final Parcel in) {
        mPosition = in.readParcelable(LatLng.class.getClassLoader());
        mGeoDataType = (GeoDataType) in.readSerializable();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(mPosition, flags);
        dest.writeSerializable(mGeoDataType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public GeoDataType getGeoDataType() {
        return mGeoDataType;
    }

    /** North first, then west first. */
    @Override
    public int compareTo(final GeoObject another) {
        if (another == null || another.getPosition() == null || mPosition == null) {
            return 0;
        }
        final int result = Double.compare(another.getPosition().latitude, mPosition.latitude);
        return result != 0 ? result : Double.compare(mPosition.longitude, another.getPosition().longitude);
    }

    @Override
    public boolean isStormCellBase() {
        return false;
    }

    @Override
    public StormCellBase asStormCellBase() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isEWSDStormCell() {
        return false;
    }

    @Override
    public EWSDStormCell asEWSDStormCell() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isLightning() {
        return false;
    }

    @Override
    public Lightning asLightning() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPressureCenter() {
        return false;
    }

    @Override
    public PressureCenter asPressureCenter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isWeatherFront() {
        return false;
    }

    @Override
    public WeatherFront asWeatherFront() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isPolylineGeoObject() {
        return false;
    }

    @Override
    public PolylineGeoObject asPolylineGeoObject() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isTropicalModelTrack() {
        return false;
    }

    @Override
    public TropicalModelTrack asTropicalModelTrack() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isBuoy() {
        return false;
    }

    @Override
    public Buoy asBuoy() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isTide() {
        return false;
    }

    @Override
    public Tide asTide() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isHurricanePosition() {
        return false;
    }

    @Override
    public HurricanePosition asHurricanePosition() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isTrafficIncident() {
        return false;
    }

    @Override
    public TrafficIncident asTrafficIncident() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isWatchWarningPolygon() {
        return false;
    }

    @Override
    public WatchWarningPolygon asWatchWarningPolygon() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isCoastalPolygon() {
        return false;
    }

    @Override
    public CoastalPolygon asCoastalPolygon() {
        throw new UnsupportedOperationException();
    }
}
