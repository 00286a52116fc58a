package com.belronor.android.framework.app.ui.widget.cards.weather.dailyweather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.settings.skin.SkinScroll;
import com.belronor.android.framework.app.settings.ui.CardConfiguration;
import com.belronor.android.framework.app.ui.widget.cards.CardAttributes;
import com.belronor.android.framework.app.ui.widget.cards.weather.CardWeather;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.ParserUtils;
import com.belronor.android.weather.R;

/**
 * A card listing days of a location's forecast, one row each with separators between: from day
 * {@code StartAt} (1, today, by default), at most {@code MaxItems} rows (-1, all, by default).
 */
public abstract class DailyTable extends CardWeather {

    protected int mMaxItems = -1;
    protected int mStartAt = 1;
    protected final SkinScroll mScrollSkin;
    protected final WSIAppSettingsManager mSettingManager;
    protected final LinearLayout.LayoutParams dividerLayout = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 1);
    protected final LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private ViewGroup mTable;

    public DailyTable(final Context context, final String wsiLocationId) {
        super(context, wsiLocationId);
        mScrollSkin = mSkinSettings.getScrollSkin();
        mSettingManager = mWsiApp.getSettingsManager();
    }

    protected abstract void updateTable(WeatherInfo info, ViewGroup viewGroup);

    @Override
    public void setConfig(final CardConfiguration config) {
        super.setConfig(config);
        mStartAt = ParserUtils.intValue(config.parameters.get(CardAttributes.STARTAT), mStartAt);
        mMaxItems = ParserUtils.intValue(config.parameters.get(CardAttributes.MAXITEMS), mMaxItems);
    }

    @Override
    protected View createView(final ViewGroup content, final LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.card_wxdaily_table, content, false);
        mTable = (ViewGroup) view.findViewById(R.id.card_daily_table);
        return view;
    }

    @Override
    protected void onWeatherUpdated(final WeatherInfo weatherInfo) {
        if (mTable != null) {
            updateTable(weatherInfo, mTable);
        }
    }
}
