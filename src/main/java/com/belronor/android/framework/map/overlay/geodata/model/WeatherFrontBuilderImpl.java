/*
 * Fluent builder for weather fronts. Each setter forwards to the polyline builder base and returns
 * this typed as WeatherFrontBuilder, so calls can chain. build hands the collected points holder,
 * data type and front type to a new WeatherFrontImpl.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

@SuppressWarnings("javadoc")
class WeatherFrontBuilderImpl extends AbstractPolylineGeoObjectBuilder implements WeatherFrontBuilder {
	
	private WeatherFrontType mWeatherFrontType;
	
	@Override
	public WeatherFrontBuilder addPolylineGeoPoint(LatLng geoPoint) {
		super.addPolylineGeoPoint(geoPoint);
		return this;
	}
	
	@Override
	public WeatherFrontBuilder setGeoDataType(GeoDataType geoDataType){
		super.setGeoDataType(geoDataType);
		return this;
	}
	
	@Override
	public WeatherFrontBuilder setPosition(LatLng position) {
		super.setPosition(position);
		return this;
	}
	
	@Override
	public WeatherFront build() {
		return new WeatherFrontImpl(mPointsHolder, mDataType, mWeatherFrontType);
	}

	@Override
	public WeatherFrontBuilder reset() {
		super.reset();
		// Clearing the type as well means a reused builder does not carry over the previous
		// front's type; a build without setType passes a null type.
		mWeatherFrontType = null;
		return this;
	}

	@Override
	public WeatherFrontBuilder setType(WeatherFrontType weatherFrontType) {
		mWeatherFrontType = weatherFrontType;	
		return this;
	}
}
