/*
 * Binds a weather bar view to the current observation and to two daily and two hourly sub-panels.
 * The constructor looks up the child views once. It builds the daily and hourly panel adapters and
 * then caches the six current-condition text fields. updateView fills those fields from the
 * current forecast observation and passes the whole WeatherInfo on to both panel adapters. When
 * there is no current observation, the text fields are cleared through reset, but both panel
 * adapters are still updated.
 */
package com.belronor.android.framework.app.ui.widget.panels;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.app.weather.WeatherForecastObservation;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.weather.R;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.utils.WeatherAppUtilConstants;

import java.util.ArrayList;
import java.util.List;

public class PhotoWeatherBarAdaper extends WeatherViewAdapter {

	private TextView mTemp;
	private TextView mCond;
	private TextView mHumidity;
	private TextView mDewPoint;
	private TextView mWind;
	private TextView mFeelsLike;

	private HourlyPanelAdapter mHourlyPanelAdapter;
	private DailyPanelAdapter mDailyPanelAdapter;
	
	private Context mContext;

	public PhotoWeatherBarAdaper(View weatherBarView, WeatherAppSkinSettings skinSettings) {
		// mContext must be set before the two init calls, because both panel adapters are
		// constructed with it.
		mContext = weatherBarView.getContext();
		initDailyPanelAdapter(weatherBarView);
		initHourliesPanels(weatherBarView);
		initWeatherBar(weatherBarView);
	}



	@Override
	public void reset() {
		mTemp.setText("");
		mCond.setText("");
		mHumidity.setText("");
		mDewPoint.setText("");
		mWind.setText("");
		mFeelsLike.setText("");
	}
	
        @Override
        protected void updateView(WeatherInfo weatherInfo, WSIAppSettingsManager settingsManager) {
                // The current observation may be null. updateWithData handles that case by
                // clearing the fields, and the panel updates still run afterwards.
                updateWithData(weatherInfo.getCurrentForecastObs(), settingsManager);
                mDailyPanelAdapter.update(weatherInfo, settingsManager);
                mHourlyPanelAdapter.update(weatherInfo, settingsManager);
        }

	private void updateWithData(WeatherForecastObservation curObservations, WSIAppSettingsManager settingsManager) {
        	if(curObservations != null) {
        		Resources res = mTemp.getResources();

        		WSIMapMeasurementUnitsSettings measurementUnitsSettings = settingsManager.getSettings(WSIMapMeasurementUnitsSettings.class);

                        String curHum = curObservations.getHumidity();
                        // A percent sign is appended only to a non-null, non-empty value, so "65"
                        // shows as "65%". A null or empty value shows the no-data placeholder
                        // instead.
                        mHumidity.setText(((curHum != null) && !"".equals(curHum)) ? curHum + "%" : WeatherAppUtilConstants.NO_DATA);

			// Both the Fahrenheit and Celsius values go to the helper together with the
			// measurement-unit settings, which decide the unit to display.
			mDewPoint.setText(StringsHelper.getTemperatureString(res,
                                curObservations.getDewPtF(), curObservations.getDewPtC(),
                                true, null, measurementUnitsSettings));

			// Calm is decided on the raw mph value whatever the display unit is. Exactly 0 shows
			// the calm string. Otherwise the text is the direction, a space and the speed string,
			// so a missing direction leaves a leading space.
			if (curObservations.getWndSpdMph() != 0) {
				String curwindDir = curObservations.getWndDirCardinal();
				mWind.setText((TextUtils.isEmpty(curwindDir) ? "" : curwindDir) + " " + StringsHelper.getSpeedString(res, curObservations.getWndSpdMph(), true, measurementUnitsSettings));
			} else {
				mWind.setText(R.string.current_wind_calm);
			}

			mFeelsLike.setText(StringsHelper.getTemperatureString(res,
			                        curObservations.getFeelsLikeF(), curObservations.getFeelsLikeC(),
			                        true, null, measurementUnitsSettings));

			String weather;
			// The condition text falls back from weather to sky and then to a string resource.
			// Each step is used only when the one before it is null or empty.
			if(curObservations.getWeather() != null && !curObservations.getWeather().isEmpty()) {
			    weather = curObservations.getWeather();
			} else {
			    weather = curObservations.getSky();
			}

			if ((weather == null) || (weather.isEmpty())) {
			    weather = mContext.getString(R.string.current_condition_temp);
			}

			mTemp.setText(StringsHelper.getTemperatureString(res,
			        curObservations.getTempF(), curObservations.getTempC(),
			        true, null, measurementUnitsSettings));

			mCond.setText(weather);
		} else {
		    reset();
		}
	}

	private void initWeatherBar(View weatherBarView) {
		// The layout passed in must contain all six ids. The later setText calls assume every
		// lookup returned a view.
		mTemp = (TextView) weatherBarView.findViewById(R.id.cur_temp);
		mCond = (TextView) weatherBarView.findViewById(R.id.cur_cond);
		mHumidity = (TextView) weatherBarView.findViewById(R.id.cur_cond_humidity);
		mDewPoint = (TextView) weatherBarView.findViewById(R.id.cur_cond_dew_point);
		mWind = (TextView) weatherBarView.findViewById(R.id.cur_cond_wind);
		mFeelsLike = (TextView) weatherBarView.findViewById(R.id.cur_cond_feels_like);
	}

	private void initDailyPanelAdapter(View content) {
		List<View> dailyPanels = new ArrayList<View>();
		// The list puts the current-day panel first and the next-day panel second, and hands it to
		// the adapter in that order.
		dailyPanels.add(content.findViewById(R.id.photo_weather_bar_daily_current_day));
		dailyPanels.add(content.findViewById(R.id.photo_weather_bar_daily_next_day));
		mDailyPanelAdapter = new DailyPanelAdapter(mContext, dailyPanels);
	}

	private void initHourliesPanels(View content) {
		List<View> hourlyPanels = new ArrayList<View>();
		hourlyPanels.add(content.findViewById(R.id.photo_weather_bar_hourly_current_hour));
		hourlyPanels.add(content.findViewById(R.id.photo_weather_bar_hourly_next_hour));
		mHourlyPanelAdapter = new HourlyPanelAdapter(mContext, hourlyPanels);
	}
}
