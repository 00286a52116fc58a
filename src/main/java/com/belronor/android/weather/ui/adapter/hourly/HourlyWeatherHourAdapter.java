package com.belronor.android.weather.ui.adapter.hourly;

import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.HourlyForecast;
import com.belronor.android.framework.app.weather.PrecipitationForecast;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.framework.utils.SunRiseSet;
import com.belronor.android.weather.R;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.adapter.tenday.DailyWeatherBarDayAdapter;
import com.belronor.android.weather.utils.WeatherAppUtilConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An hour's row: time, icon, temperature, feels-like, phrase, wind, chance of precipitation, and the hour's events
 * (precipitation, sunrise, sunset) as lines below; the tablet's table header row shows the column titles.
 */
public class HourlyWeatherHourAdapter {

    private static final long HOUR_MS = 60L * 60L * 1000L;

    /** A row of the hourly list: an hour, or a date header (mHeaderId the header's pattern, -1 for an hour). */
    public static class HourlyItem {

        public final HourlyForecast mHourlyForecast;
        public final int mHeaderId;
        public final PrecipitationForecast.PrecipitationEvent[] mPrecipitationEvents;
        public final SunRiseSet mSunRiseSet;
        public boolean isTableHeader;

        public HourlyItem(final HourlyForecast hourlyForecast, final int headerId,
                final PrecipitationForecast.PrecipitationEvent[] precipitationEvents, final SunRiseSet sunRiseSet) {
            mHourlyForecast = hourlyForecast;
            mHeaderId = headerId;
            mPrecipitationEvents = precipitationEvents;
            mSunRiseSet = sunRiseSet;
        }

        public boolean isHeaderItem() {
            return mHeaderId != -1;
        }
    }

    private final View mView;

    public HourlyWeatherHourAdapter(final View view, final WeatherAppSkinSettings skinSettings) {
        mView = view;
    }

    public void updateWithData(final HourlyItem item, final WSIAppSettingsManager settingsManager,
            final TimeZone timeZone, final LayoutInflater inflater) {
        final Resources res = mView.getResources();
        final ViewGroup events = (ViewGroup) mView.findViewById(R.id.hourly_events);
        events.removeAllViews();
        if (item.isTableHeader) {
            set(R.id.hourly_time, res.getString(R.string.hourly_table_title_time));
            set(R.id.hourly_temp, res.getString(R.string.hourly_table_title_temp));
            set(R.id.hourly_feels_like, res.getString(R.string.current_condition_feels_like));
            set(R.id.hourly_phrase, "");
            set(R.id.hourly_wind, res.getString(R.string.hourly_table_title_wind));
            set(R.id.hourly_precip, res.getString(R.string.hourly_table_title_precip));
            return;
        }
        final HourlyForecast hour = item.mHourlyForecast;
        final WSIMapMeasurementUnitsSettings units = settingsManager.getSettings(WSIMapMeasurementUnitsSettings.class);
        final SimpleDateFormat format = timeFormat(timeZone);
        set(R.id.hourly_time, format.format(hour.getValidDateUtc()));
        set(R.id.hourly_temp, StringsHelper.getTemperatureString(res, hour.getTempF(), hour.getTempC(), true, null,
                units));
        set(R.id.hourly_feels_like, StringsHelper.getTemperatureString(res, hour.getFeelsLikeF(),
                hour.getFeelsLikeC(), true, null, units));
        set(R.id.hourly_phrase, hour.getPhrase());
        set(R.id.hourly_wind, hour.getWndSpdMph() == 0 ? res.getString(R.string.current_wind_calm)
                : (TextUtils.isEmpty(hour.getWndDirCardinal()) ? "" : hour.getWndDirCardinal() + " ")
                + StringsHelper.getSpeedString(res, hour.getWndSpdMph(), true, units));
        set(R.id.hourly_precip, TextUtils.isEmpty(hour.getPrecipChance()) ? WeatherAppUtilConstants.NO_DATA
                : hour.getPrecipChance() + "%");
        DailyWeatherBarDayAdapter.setIcon(mView, R.id.hourly_icon, hour.getIconCode());

        if (item.mPrecipitationEvents != null) {
            for (PrecipitationForecast.PrecipitationEvent event : item.mPrecipitationEvents) {
                addEvent(events, inflater, res.getString(R.string.hourly_precipitation_event, event.getIntensity(),
                        event.getType(), format.format(event.getStartUtc()), format.format(event.getEndUtc())));
            }
        }
        if (item.mSunRiseSet != null) {
            final Date sunrise = item.mSunRiseSet.getSunriseWithin(hour.getValidDateUtc(), HOUR_MS);
            final Date sunset = item.mSunRiseSet.getSunsetWithin(hour.getValidDateUtc(), HOUR_MS);
            if (sunrise != null) {
                addEvent(events, inflater, res.getString(R.string.daily_sunrise) + " " + format.format(sunrise));
            }
            if (sunset != null) {
                addEvent(events, inflater, res.getString(R.string.daily_sunset) + " " + format.format(sunset));
            }
        }
    }

    private SimpleDateFormat timeFormat(final TimeZone timeZone) {
        final SimpleDateFormat format = new SimpleDateFormat(DateFormat.is24HourFormat(mView.getContext()) ? "HH:mm"
                : "h:mm a", Locale.getDefault());
        format.setTimeZone(timeZone);
        return format;
    }

    private static void addEvent(final ViewGroup events, final LayoutInflater inflater, final String text) {
        final TextView line = (TextView) inflater.inflate(R.layout.hourly_table_event, events, false);
        line.setText(text);
        events.addView(line);
    }

    private void set(final int id, final String text) {
        ((TextView) mView.findViewById(id)).setText(text);
    }
}
