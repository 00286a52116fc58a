package com.belronor.android.framework.app.settings.skin;

import com.belronor.android.framework.app.settings.WSIAppSettings;
import com.belronor.android.framework.app.weather.WeatherInfo;

/**
 * Settings of the application's skin.
 */
public interface WSIAppSkinSettings extends WSIAppSettings {

    /** The background pictures' kinds: behind a summary or behind details. */
    enum BackgroundType {
        summary, details
    }

    /** The picture of the weather's condition (day or night) for the kind, imageResourceId -1 when there is none. */
    BackgroundImage getBackgroundImageFromWeatherCondition(WeatherInfo weatherInfo, BackgroundType type);

    SkinScroll getScrollSkin();

    int getBackgroundColor();
}
