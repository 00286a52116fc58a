/*
 * Lists the kinds of weather front and gives each its text pattern, stroke color, optional dash
 * effect, drawer, region matcher and token lengths. getWeatherFrontTypeForStr turns a label into a
 * type by trying each constant's case-insensitive regex in declaration order, falling back to
 * NONE. Constants override getColor, getDrawer and getRegionMatcher only where they differ from
 * the defaults: black, the plain polyline drawer and the plain polyline region matcher. Overlay
 * items read all of these through the wrapped front's type.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belronor.android.framework.R;

@SuppressWarnings("javadoc")
public enum WeatherFrontType {
	COLD("(?i)(cold\\s*front)", null, GeoDataModelUtilityStuff.DEFAULT_WEATHER_FRONT_ETALON_TOKEN_LENGTH, GeoDataModelUtilityStuff.DEFAULT_WEATHER_FRONT_ADDITIONAL_GEOMETRY_SEGMENT_LENGTH){

		@Override
		int getColor(Context context) {
			return Color.BLUE;
		}

		@Override
		GeoOverlayItemDrawer getDrawer() {
			return ColdWeatherFrontGeoOverlayItemDrawerImpl.INSTANCE;
		}
		
		@Override
		GeoOverlayItemRegionMatcher getRegionMatcher() {
			return ColdWeatherFrontGeoOverlayItemRegionMatcherImpl.INSTANCE;
		}
		
	},
	WARM("(?i)(warm\\s*front)", null, GeoDataModelUtilityStuff.DEFAULT_WEATHER_FRONT_ETALON_TOKEN_LENGTH, GeoDataModelUtilityStuff.DEFAULT_WEATHER_FRONT_ADDITIONAL_GEOMETRY_SEGMENT_LENGTH){

		@Override
		int getColor(Context context) {
			return Color.RED;
		}

		@Override
		GeoOverlayItemDrawer getDrawer() {
			return WarmWeatherFrontGeoOverlayItemDrawerImpl.INSTANCE;
		}

		@Override
		GeoOverlayItemRegionMatcher getRegionMatcher() {
			return WarmWeatherFrontGeoOverlayItemRegionMatcherImpl.INSTANCE;
		}
	},
	/**
	 * Keeps the default black color, but has its own drawer and matcher.
	 */
	STATIONARY("(?i)(stationary\\s*front)", null, GeoDataModelUtilityStuff.DEFAULT_WEATHER_FRONT_ETALON_TOKEN_LENGTH, GeoDataModelUtilityStuff.DEFAULT_WEATHER_FRONT_ADDITIONAL_GEOMETRY_SEGMENT_LENGTH){
		@Override
		GeoOverlayItemDrawer getDrawer() {
			return StationaryWeatherFrontGeoOverlayItemDrawerImpl.INSTANCE;
		}

		@Override
		GeoOverlayItemRegionMatcher getRegionMatcher() {
			return StationaryWeatherFrontGeoOverlayItemRegionMatcherImpl.INSTANCE;
		}		
	},
	OCCLUDED("(?i)(occluded\\s*front)", null, GeoDataModelUtilityStuff.DEFAULT_WEATHER_FRONT_ETALON_TOKEN_LENGTH, GeoDataModelUtilityStuff.DEFAULT_WEATHER_FRONT_ADDITIONAL_GEOMETRY_SEGMENT_LENGTH){

		@Override
		int getColor(Context context) {
			return ContextCompat.getColor(context, R.color.weather_front_occluded_line_color);
		}

		@Override
		GeoOverlayItemDrawer getDrawer() {
			return OccludedWeatherFrontGeoOverlayItemDrawerImpl.INSTANCE;
		}
		
		@Override
		GeoOverlayItemRegionMatcher getRegionMatcher() {
			return OccludedWeatherFrontGeoOverlayItemRegionMatcherImpl.INSTANCE;
		}
	},
	/**
	 * Drawn as a dashed plain polyline with zero token lengths, using the default drawer and
	 * matcher.
	 */
	TROUGH("(?i)(trough)", createTroughFrontLineEffect(), 0, 0){
		
		@Override
		int getColor(Context context) {
			return ContextCompat.getColor(context, R.color.weather_front_trough_color);
		}				
	},
	/**
	 * "squall?" accepts both "squal line" and "squall line", for example "Squall Line" or
	 * "squalline".
	 */
	SQUAL_LINE("(?i)(squall?\\s*line)", createSqualLineFrontLineEffect(), 0, 0){

		@Override
		int getColor(Context context) {
			return Color.RED;
		}				
	},
	DRY_LINE("(?i)(dry\\s*line)", null, GeoDataModelUtilityStuff.DEFAULT_WEATHER_FRONT_ETALON_TOKEN_LENGTH, GeoDataModelUtilityStuff.DEFAULT_WEATHER_FRONT_ETALON_TOKEN_LENGTH){

		@Override
		int getColor(Context context) {
			return ContextCompat.getColor(context, R.color.weather_front_dry_line_color);
		}

		@Override
		GeoOverlayItemDrawer getDrawer() {
			return DryLineWeatherFrontGeoOverlayItemDrawerImpl.INSTANCE;
		}
		
		@Override
		GeoOverlayItemRegionMatcher getRegionMatcher() {
			return DryLineWeatherFrontGeoOverlayItemRegionMatcherImpl.INSTANCE;
		}
	},
	/**
	 * No dash effect and zero token lengths, so it is a solid plain polyline in its own color.
	 */
	TROPICAL_WAVE("(?i)(tropical\\s*wave)", null, 0, 0){
		
		@Override
		int getColor(Context context) {
			return ContextCompat.getColor(context, R.color.weather_front_tropical_wave_color);
		}
	},
	/**
	 * The null pattern is why getWeatherFrontTypeForStr skips NONE explicitly;
	 * String.matches(null) would throw NullPointerException.
	 */
	NONE(null, null, 0, 0);
	
	int getColor(Context context){
		return Color.BLACK;
	}
	
	GeoOverlayItemDrawer getDrawer(){
		return PolylineGeoOverlayItemDrawerImpl.INSTANCE;
	}
	
	GeoOverlayItemRegionMatcher getRegionMatcher(){
		return PolylineGeoOverlayItemRegionMatcherImpl.INSTANCE;
	}
	
	private static PathEffect createTroughFrontLineEffect() {
		// Two intervals, filled then transparent, repeating from phase 0.
		return new DashPathEffect(new float[]{GeoDataModelUtilityStuff.TROUGH_WEATHER_FRONT_FILLED_LINE_SEGMENT_LENGTH, GeoDataModelUtilityStuff.TROUGH_WEATHER_FRONT_TRANSPARENT_SEGMENT_LENGTH}, 0);
	}
	
	private static PathEffect createSqualLineFrontLineEffect() {
		// Six intervals, a long dash followed by two point segments, each with its own gap;
		// DashPathEffect needs an even count of at least two, and six satisfies that.
		return new DashPathEffect(new float[]{GeoDataModelUtilityStuff.SQUAL_LINE_WEATHER_FRONT_FILLED_LINE_SEGMENT_LENGTH, GeoDataModelUtilityStuff.SQUAL_LINE_WEATHER_FRONT_TRANSPARENT_LINE_SEGMENT_LENGTH,
				GeoDataModelUtilityStuff.SQUAL_LINE_WEATHER_FRONT_POINT_LINE_SEGMENT_LENGTH, GeoDataModelUtilityStuff.SQUAL_LINE_WEATHER_FRONT_TRANSPARENT_LINE_BETWEEN_POINTS_SEGMENT_LENGTH,
				GeoDataModelUtilityStuff.SQUAL_LINE_WEATHER_FRONT_POINT_LINE_SEGMENT_LENGTH, GeoDataModelUtilityStuff.SQUAL_LINE_WEATHER_FRONT_TRANSPARENT_LINE_SEGMENT_LENGTH}, 0);
	}
	
	private final String mStrPtrn;
	private final PathEffect mLineEffect;
	/**
	 * Zero for TROUGH, SQUAL_LINE, TROPICAL_WAVE and NONE.
	 */
	private final double mLineTokeEtalonLength;
	private final double mLineTokenAdditionalGeometrySegmentLength;
		
	private WeatherFrontType(String strPtrn, PathEffect lineEffect, double lineTokeEtalonLength, double lineTokenAdditionalGeometrySegmentLength) {
		mStrPtrn = strPtrn;
		mLineEffect = lineEffect;
		mLineTokeEtalonLength = lineTokeEtalonLength;
		mLineTokenAdditionalGeometrySegmentLength = lineTokenAdditionalGeometrySegmentLength;
	}
	
	public static WeatherFrontType getWeatherFrontTypeForStr(final String weatherFrontTypeStr) {
		WeatherFrontType res = NONE;
		// Null or empty input returns NONE without trying any pattern.
		if (!TextUtils.isEmpty(weatherFrontTypeStr)) {		
			for (WeatherFrontType ft : values()) {
				// matches() must cover the whole string: "Cold Front" and "coldfront" give COLD,
				// while "cold front line" matches no pattern and leaves NONE. The first constant
				// that matches wins.
				if (NONE != ft && weatherFrontTypeStr.matches(ft.mStrPtrn)) {
					res = ft;
					break;
				}
			}
		}
		return res;
	}
	
	PathEffect getLineEffect() {
		// Null for every type except TROUGH and SQUAL_LINE.
		return mLineEffect;
	}
	
	double getLineTokenAdditionalGeometrySegmentLength() {
		return mLineTokenAdditionalGeometrySegmentLength;
	}

	double getLineTokenEtalonLength(){
		return mLineTokeEtalonLength;
	}	
}
