package com.belronor.android.framework.app.ui.adapter;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.WeatherInfo;

/**
 * Binds a location's weather to a screen's views. A screen hands it each new {@link WeatherInfo} with
 * {@link #update(WeatherInfo, WSIAppSettingsManager)}; no data resets the views.
 */
public abstract class WeatherViewAdapter {

    /** Clears the views (no data). */
    public void reset() {
    }

    protected abstract void updateView(WeatherInfo weatherInfo, WSIAppSettingsManager settingsManager);

    /** Shows {@code weatherInfo}, or no data when it is null. */
    public void update(final WeatherInfo weatherInfo, final WSIAppSettingsManager settingsManager) {
        if (weatherInfo == null) {
            reset();
        } else {
            updateView(weatherInfo, settingsManager);
        }
    }

    /** The screen is gone. */
    public void release() {
    }
}
