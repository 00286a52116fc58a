package com.belronor.android.weather.ui.adapter.tenday;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.framework.utils.WSITimeZone;
import com.belronor.android.weather.R;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.utils.WeatherAppUtilConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A day's row: weekday and date, icon, high and low, phrase and chance of precipitation (each view optional).
 */
public class DailyWeatherBarDayAdapter {

    protected final View mView;
    protected final WeatherAppSkinSettings mSkinSettings;

    public DailyWeatherBarDayAdapter(final View view, final WeatherAppSkinSettings skinSettings) {
        mView = view;
        mSkinSettings = skinSettings;
    }

    public void updateWithData(final DailyForecast day, final WSITimeZone timeZone,
            final WSIAppSettingsManager settingsManager) {
        final Resources res = mView.getResources();
        final WSIMapMeasurementUnitsSettings units = settingsManager.getSettings(WSIMapMeasurementUnitsSettings.class);
        setText(mView, R.id.daily_day_name, format("EEEE", day.getValidDateUtc(), timeZone));
        setText(mView, R.id.daily_day_date, format("MMM d", day.getValidDateUtc(), timeZone));
        setText(mView, R.id.daily_hi_temp,
                StringsHelper.getTemperatureString(res, day.getHiTempF(), day.getHiTempC(), true, null, units));
        setText(mView, R.id.daily_lo_temp,
                StringsHelper.getTemperatureString(res, day.getLoTempF(), day.getLoTempC(), true, null, units));
        setText(mView, R.id.daily_phrase, day.getPhrase());
        setText(mView, R.id.daily_precip, percent(day.getPrecipChance()));
        setIcon(mView, R.id.daily_icon, day.getIconCode());
    }

    static String format(final String pattern, final Date date, final WSITimeZone timeZone) {
        if (date == null) {
            return WeatherAppUtilConstants.NO_DATA;
        }
        final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone.getTimeZone());
        return format.format(date);
    }

    static String percent(final String value) {
        return TextUtils.isEmpty(value) ? WeatherAppUtilConstants.NO_DATA : value + "%";
    }

    static void setText(final View root, final int id, final CharSequence text) {
        final TextView view = (TextView) root.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    /** The drawable wx_&lt;iconCode&gt; (wx_86 when there is none). */
    public static void setIcon(final View root, final int id, final int iconCode) {
        final ImageView view = (ImageView) root.findViewById(id);
        if (view != null) {
            final int resId = root.getResources().getIdentifier("wx_" + iconCode, "drawable",
                    root.getContext().getPackageName());
            view.setImageResource(resId == 0 ? R.drawable.wx_86 : resId);
        }
    }
}
