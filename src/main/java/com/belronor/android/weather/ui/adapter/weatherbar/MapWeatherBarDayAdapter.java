package com.belronor.android.weather.ui.adapter.weatherbar;

import android.view.View;

import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.adapter.tenday.DailyWeatherBarDayAdapter;

/**
 * A day of a compact weather bar (the daily table card's rows): weekday, icon, high, low and phrase.
 */
public class MapWeatherBarDayAdapter extends DailyWeatherBarDayAdapter {

    public MapWeatherBarDayAdapter(final View view, final WeatherAppSkinSettings skinSettings) {
        super(view, skinSettings);
    }
}
