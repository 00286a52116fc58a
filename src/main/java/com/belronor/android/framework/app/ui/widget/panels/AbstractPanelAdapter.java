package com.belronor.android.framework.app.ui.widget.panels;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.weather.R;

import java.util.List;

/**
 * Fills the weather bar's panels (layout weather_bar_panel: title, icon, temperature, phrase) one item each.
 */
abstract class AbstractPanelAdapter {

    protected final Context mContext;
    private final List<View> mPanels;

    AbstractPanelAdapter(final Context context, final List<View> panels) {
        mContext = context;
        mPanels = panels;
    }

    /** Fills the panels with {@code weatherInfo}'s items; panels without an item are cleared. */
    public void update(final WeatherInfo weatherInfo, final WSIAppSettingsManager settingsManager) {
        for (int i = 0; i < mPanels.size(); i++) {
            final View panel = mPanels.get(i);
            if (panel == null) {
                continue;
            }
            if (weatherInfo == null || !bind(weatherInfo, i, settingsManager, panel)) {
                set(panel, "", -1, "", "");
            }
        }
    }

    /** Fills {@code panel} with item {@code index}; false when there is none. */
    protected abstract boolean bind(WeatherInfo weatherInfo, int index, WSIAppSettingsManager settingsManager,
            View panel);

    protected void set(final View panel, final String title, final int iconCode, final String temperature,
            final String phrase) {
        ((TextView) panel.findViewById(R.id.weather_bar_panel_title)).setText(title);
        ((TextView) panel.findViewById(R.id.weather_bar_panel_temp)).setText(temperature);
        ((TextView) panel.findViewById(R.id.weather_bar_panel_phrase)).setText(phrase);
        final ImageView icon = (ImageView) panel.findViewById(R.id.weather_bar_panel_icon);
        if (iconCode < 0) {
            icon.setImageDrawable(null);
        } else {
            icon.setImageResource(getIconResId(mContext, iconCode));
        }
    }

    /** The drawable wx_&lt;iconCode&gt;, else wx_86. */
    static int getIconResId(final Context context, final int iconCode) {
        final int resId = context.getResources().getIdentifier("wx_" + iconCode, "drawable", context.getPackageName());
        return resId == 0 ? R.drawable.wx_86 : resId;
    }
}
