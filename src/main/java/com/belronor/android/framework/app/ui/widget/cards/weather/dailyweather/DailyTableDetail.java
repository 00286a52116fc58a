/*
 * Fills a view group with detailed daily forecast rows taken from a `WeatherInfo`, with a colored
 * separator view between rows. It reads the start index, item limit, skins, layout params and
 * settings manager from `DailyTable`.
 */
package com.belronor.android.framework.app.ui.widget.cards.weather.dailyweather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.adapter.tenday.DailyWeatherDetailsDayAdapter;

import java.util.SortedMap;

public class DailyTableDetail extends DailyTable{
    
    private static final int ROW_DETAIL_LAYOUT = R.layout.daily_forecast_day_details;

    public DailyTableDetail(Context context, String wsiLocationId) {
        super(context, wsiLocationId);
    }

    @Override
    protected void updateTable(WeatherInfo info, ViewGroup viewGroup) {
    
        // Clearing first means a null `info` leaves the group empty.
        viewGroup.removeAllViews();
        
        if (info == null || viewGroup == null) {
            return;
        }
                
        // Get list of week forecasts
        LayoutInflater oLayoutInflater = LayoutInflater.from(getContext());
        SortedMap<Integer, DailyForecast> oDailyList = info
                .getDailyForecasts();
        
        // A limit of -1 means show every day. For example, `mMaxItems` -1 with 10 days gives min
        // -1, reset to 10. `mMaxItems` 5 gives 5.
        int iMaxItemsCount = Math.min(mMaxItems, oDailyList.size());
        if (iMaxItemsCount == -1) {
            iMaxItemsCount = oDailyList.size(); 
        }

        int addCnt = 0;
        // The window is a fixed range of map keys from `mStartAt`. A missing key is skipped
        // without extending the range, so gaps give fewer rows.
        for (int i = mStartAt; i < mStartAt + iMaxItemsCount; i++) {
            DailyForecast df = oDailyList.get(i);
            if (df == null) {
                continue;
            }
            
            ++addCnt;

            // A separator goes before each added row except the first, so n rows get n-1 dividers.
            if ((addCnt) != 1) {
                    final View oSep = new View(this.getContext());
                    oSep.setBackgroundColor(mScrollSkin.cardSeparatorColor.value);
                    viewGroup.addView(oSep, dividerLayout);

            }

            View rowView = oLayoutInflater.inflate(ROW_DETAIL_LAYOUT, viewGroup, false);
            DailyWeatherDetailsDayAdapter dayAdapter = new DailyWeatherDetailsDayAdapter(rowView, mSkinSettings);
            dayAdapter.updateWithData(df, info.getWSITimeZone(), mSettingManager);
            viewGroup.addView(rowView, rowLayout);
        }
    }
}
