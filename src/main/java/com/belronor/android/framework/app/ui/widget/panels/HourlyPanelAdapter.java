package com.belronor.android.framework.app.ui.widget.panels;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.HourlyForecast;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.StringsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The weather bar's hour panels: the current hour, then the next ones (time, icon, temperature, phrase).
 */
public class HourlyPanelAdapter extends AbstractPanelAdapter {

    private static final long HOUR_MS = 60L * 60L * 1000L;

    public HourlyPanelAdapter(final Context context, final List<View> panels) {
        super(context, panels);
    }

    @Override
    protected boolean bind(final WeatherInfo weatherInfo, final int index, final WSIAppSettingsManager settingsManager,
            final View panel) {
        final List<HourlyForecast> hours = getComingHours(weatherInfo);
        if (index >= hours.size()) {
            return false;
        }
        final HourlyForecast hour = hours.get(index);
        final SimpleDateFormat format = new SimpleDateFormat(DateFormat.is24HourFormat(mContext) ? "HH:mm" : "h a",
                Locale.getDefault());
        format.setTimeZone(weatherInfo.getWSITimeZone().getTimeZone());
        final WSIMapMeasurementUnitsSettings units = settingsManager.getSettings(WSIMapMeasurementUnitsSettings.class);
        set(panel, format.format(hour.getValidDateUtc()), hour.getIconCode(), StringsHelper.getTemperatureString(
                mContext.getResources(), hour.getTempF(), hour.getTempC(), true, null, units), hour.getPhrase());
        return true;
    }

    /** The hours from the current one on. */
    private static List<HourlyForecast> getComingHours(final WeatherInfo weatherInfo) {
        final long from = System.currentTimeMillis() - HOUR_MS;
        final List<HourlyForecast> hours = new ArrayList<HourlyForecast>();
        for (HourlyForecast hour : weatherInfo.getHourlyForecasts()) {
            final Date date = hour.getValidDateUtc();
            if (date != null && date.getTime() > from) {
                hours.add(hour);
            }
        }
        return hours;
    }
}
