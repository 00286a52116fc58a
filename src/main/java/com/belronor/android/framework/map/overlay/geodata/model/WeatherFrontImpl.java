/*
 * Weather front geo object that adds a front type to the points and data type kept by the polyline
 * base class. writeToParcel writes the base fields first and then the type as a Serializable. The
 * Parcel constructor reads them back in that same order, so the two must be changed together.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

class WeatherFrontImpl extends AbstractPolylineGeoObject implements WeatherFront{
	
	private final WeatherFrontType mType;

	WeatherFrontImpl(GeoPointHolder pointsHolder, GeoDataType dataType, WeatherFrontType weatherFrontType) {
		super(pointsHolder, dataType);
		mType = weatherFrontType;
	}
	
	private WeatherFrontImpl(Parcel in){
		super(in);
		// Must stay after super(in), since the base fields come first in the parcel.
		mType = (WeatherFrontType) in.readSerializable();
	}
	   
    public static final Parcelable.Creator<WeatherFront> CREATOR =
            new Parcelable.Creator<WeatherFront>() {

                @Override
                public WeatherFront createFromParcel(final Parcel in) {
                    return new WeatherFrontImpl(in);
                }

                @Override
                public WeatherFront[] newArray(final int size) {
                    return new WeatherFront[size];
                }
            };

	@Override
	public WeatherFrontType getType() {
		return mType;
	}
	
	@Override
	public boolean isWeatherFront() {
		return true;
	}

	@Override
	public WeatherFront asWeatherFront() {
		// Paired with isWeatherFront returning true, so callers can narrow to WeatherFront without
		// a cast.
		return this;
	}

	@Override
	public GeoOverlayItem getOverlayItem() {
		// Each call builds a fresh overlay item wrapping this front; nothing is cached.
		return new WeatherFrontOverlayItemImpl(this);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeSerializable(mType);
	}
}
