package com.belronor.android.weather.ui.adapter.tenday;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.DateTimeHelper;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.framework.utils.WSITimeZone;
import com.belronor.android.weather.R;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;

/**
 * A day's details: weekday, phrase, wind, humidity, sunrise, sunset and chance of precipitation.
 */
public class DailyWeatherDetailsDayAdapter {

    private final View mView;

    public DailyWeatherDetailsDayAdapter(final View view, final WeatherAppSkinSettings skinSettings) {
        mView = view;
    }

    public void updateWithData(final DailyForecast day, final WSITimeZone timeZone,
            final WSIAppSettingsManager settingsManager) {
        final Resources res = mView.getResources();
        final String timePattern = DateTimeHelper.chooseFormat(R.string.daily_detailed_time_pattern_ipad,
                R.string.daily_detailed_time_pattern_h24, mView.getContext());
        DailyWeatherBarDayAdapter.setText(mView, R.id.daily_details_day,
                DailyWeatherBarDayAdapter.format("EEEE", day.getValidDateUtc(), timeZone));
        DailyWeatherBarDayAdapter.setText(mView, R.id.daily_details_phrase, day.getPhrase());
        final String wind = day.getWndSpdMph() == 0 ? res.getString(R.string.current_wind_calm)
                : (TextUtils.isEmpty(day.getWndDirCardinal()) ? "" : day.getWndDirCardinal() + " ")
                + StringsHelper.getSpeedString(res, day.getWndSpdMph(), true,
                settingsManager.getSettings(WSIMapMeasurementUnitsSettings.class));
        DailyWeatherBarDayAdapter.setText(mView, R.id.daily_details_wind, wind);
        DailyWeatherBarDayAdapter.setText(mView, R.id.daily_details_humidity,
                DailyWeatherBarDayAdapter.percent(day.getHumidity()));
        DailyWeatherBarDayAdapter.setText(mView, R.id.daily_details_precip,
                DailyWeatherBarDayAdapter.percent(day.getPrecipChance()));
        DailyWeatherBarDayAdapter.setText(mView, R.id.daily_details_sunrise,
                DailyWeatherBarDayAdapter.format(timePattern, day.getSunriseUtc(), timeZone));
        DailyWeatherBarDayAdapter.setText(mView, R.id.daily_details_sunset,
                DailyWeatherBarDayAdapter.format(timePattern, day.getSunsetUtc(), timeZone));
    }
}
