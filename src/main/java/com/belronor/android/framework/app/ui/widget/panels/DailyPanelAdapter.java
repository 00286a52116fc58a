package com.belronor.android.framework.app.ui.widget.panels;

import android.content.Context;
import android.view.View;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.weather.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The weather bar's day panels: today, then the next days (weekday, icon, high / low, phrase).
 */
public class DailyPanelAdapter extends AbstractPanelAdapter {

    public DailyPanelAdapter(final Context context, final List<View> panels) {
        super(context, panels);
    }

    @Override
    protected boolean bind(final WeatherInfo weatherInfo, final int index, final WSIAppSettingsManager settingsManager,
            final View panel) {
        final DailyForecast day = weatherInfo.getDailyForecast(index + 1);
        if (day == null) {
            return false;
        }
        final String title;
        if (index == 0) {
            title = mContext.getString(R.string.weather_bar_today);
        } else if (day.getValidDateUtc() != null) {
            final SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.getDefault());
            format.setTimeZone(weatherInfo.getWSITimeZone().getTimeZone());
            title = format.format(day.getValidDateUtc());
        } else {
            title = "";
        }
        final WSIMapMeasurementUnitsSettings units = settingsManager.getSettings(WSIMapMeasurementUnitsSettings.class);
        final String temps = StringsHelper.getTemperatureString(mContext.getResources(), day.getHiTempF(),
                day.getHiTempC(), true, null, units) + " / " + StringsHelper.getTemperatureString(
                mContext.getResources(), day.getLoTempF(), day.getLoTempC(), true, null, units);
        set(panel, title, day.getIconCode(), temps, day.getPhrase());
        return true;
    }
}
