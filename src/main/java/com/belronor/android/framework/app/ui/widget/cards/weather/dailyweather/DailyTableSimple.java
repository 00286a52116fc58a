/*
 * Fills a view group with compact daily forecast rows from a `WeatherInfo`, one row per day in a
 * window of day keys, with separator views between them. It uses the start index, item limit,
 * skins, layout params and app settings from `DailyTable`.
 */
package com.belronor.android.framework.app.ui.widget.cards.weather.dailyweather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.adapter.weatherbar.MapWeatherBarDayAdapter;

import java.util.SortedMap;

public class DailyTableSimple extends DailyTable{

    private static final int ROW_SIMPLE_LAYOUT = R.layout.card_wxdaily_table_row;

    public DailyTableSimple(Context context, String wsiLocationId) {
        super(context, wsiLocationId);
    }

    @Override
    protected void updateTable(WeatherInfo info, ViewGroup viewGroup) {
        
        // The group is emptied before the null check, so a null `info` leaves no rows.
        viewGroup.removeAllViews();     
        if (info == null || viewGroup == null) {
            return;
        }
                
        // Get list of week forecasts
        LayoutInflater oLayoutInflater = LayoutInflater.from(getContext());
        SortedMap<Integer, DailyForecast> oDailyList = info
                .getDailyForecasts();
        
        // -1 as `mMaxItems` stands for no limit. With 7 days, -1 gives min -1, which becomes 7. A
        // limit of 3 gives 3.
        int iMaxItemsCount = Math.min(mMaxItems, oDailyList.size());
        if (iMaxItemsCount == -1) {
            iMaxItemsCount = oDailyList.size(); 
        }

        int addCnt = 0;
        // Days are looked up by integer key from `mStartAt` onward. A missing day is skipped and
        // still uses up one slot of the window.
        for (int i = mStartAt; i < mStartAt + iMaxItemsCount; i++) {
            DailyForecast df = oDailyList.get(i);
            if (df == null) {
                continue;
            }
            
            ++addCnt;

            // Only rows after the first get a divider before them, so dividers sit strictly
            // between rows.
            if ((addCnt) != 1) {
                    final View oSep = new View(this.getContext());
                    oSep.setBackgroundColor(mScrollSkin.cardSeparatorColor.value);
                    viewGroup.addView(oSep, dividerLayout);

            }

            View rowView = oLayoutInflater.inflate(ROW_SIMPLE_LAYOUT, viewGroup, false);
            
            MapWeatherBarDayAdapter dayAdapter = new MapWeatherBarDayAdapter(rowView, mSkinSettings);
            dayAdapter.updateWithData( df, info.getWSITimeZone(), mWsiApp.getSettingsManager());

            viewGroup.addView(rowView, rowLayout);
        }
    }
}
