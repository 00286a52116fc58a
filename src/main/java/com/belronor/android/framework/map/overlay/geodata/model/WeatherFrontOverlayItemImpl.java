/*
 * Overlay item that draws a weather front. Its color, dash effect, drawer and region matcher are
 * looked up from the wrapped front's WeatherFrontType, so all per-type behaviour lives in that
 * enum. The line width is the same for every type.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PathEffect;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.UnitsConvertor;

class WeatherFrontOverlayItemImpl extends AbstractPolylineGeoOverlayItem {
	
	/**
	 * Converted from 4 dp once, when the class is initialised; getLineWidth ignores its Resources
	 * argument and returns this cached value.
	 */
	private static final float PX_WEATHER_FRONT_LINE_WIDTH = UnitsConvertor.convertDipToPx(4.0d);

	WeatherFrontOverlayItemImpl(WeatherFront weatherFront) {
		super(weatherFront);
	}

    private WeatherFrontOverlayItemImpl(Parcel in) {
    	super(in);
    }

    public static final Parcelable.Creator<WeatherFrontOverlayItemImpl> CREATOR =
            new Parcelable.Creator<WeatherFrontOverlayItemImpl>() {

                @Override
                public WeatherFrontOverlayItemImpl createFromParcel(final Parcel in) {
                    return new WeatherFrontOverlayItemImpl(in);
                }

                @Override
                public WeatherFrontOverlayItemImpl[] newArray(final int size) {
                    return new WeatherFrontOverlayItemImpl[size];
                }
            };
	
	@Override
	public int getLineColor(Context context) {
		// Assumes the wrapped geo object is a weather front with a type set; a front built without
		// setType has a null type and throws NullPointerException here.
		return getGeoObject().asWeatherFront().getType().getColor(context);
	}
	
	@Override
	public float getLineWidth(Resources resources) {
		return PX_WEATHER_FRONT_LINE_WIDTH;
	}

	@Override
	public PathEffect getLineEffect() {
		return getGeoObject().asWeatherFront().getType().getLineEffect();
	}

	@Override
	protected GeoOverlayItemDrawer getDrawer() {
		return getGeoObject().asWeatherFront().getType().getDrawer();
	}
	
	@Override
	protected GeoOverlayItemRegionMatcher getRegionMatcher() {
		return getGeoObject().asWeatherFront().getType().getRegionMatcher();
	}

	@Override
	public String getDescription(WSIMapSettingsHolder settingsManager,
			Context context) {
		// Weather fronts provide no text description.
		return null;
	}
}
