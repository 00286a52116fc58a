package com.belronor.android.framework.app.weather;

/**
 * The weather of a location (forecast and observations).
 */
public class WeatherInfo {
}
