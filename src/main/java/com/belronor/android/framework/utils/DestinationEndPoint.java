package com.belronor.android.framework.utils;

import com.belronor.android.framework.app.settings.skin.SkinHeader;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.framework.app.analytics.IApplicationEvent;
import com.belronor.android.framework.app.settings.ui.PageConfiguration;
import com.belronor.android.framework.app.settings.ui.PagesConfigurationHolder;

/**
 * The application's screens. The string id names a screen in the settings (page configuration); a screen may want
 * the advertising and the control bars of the root view.
 */
public enum DestinationEndPoint implements IApplicationEvent {
    INVALID("invalid", false, false),
    HOME("home", true, true),
    DAILY("daily", true, true),
    HOURLY("hourly", true, true),
    MAP("map", true, true),
    TRAFFIC("traffic", true, true),
    VIDEO_TRAFFIC("video_traffic", true, true),
    LOCATIONS("locations", false, false),
    LOCATION_SEARCH("location_search", false, false),
    LOCATION_NICKNAME("location_nickname", false, false),
    SETTINGS_OTHER("settings_other", false, false),
    SETTINGS_MAP_LAYERS("settings_map_layers", false, false),
    TEMPERATURE_UNITS_SETTINGS("temperature_units_settings", false, false),
    SPEED_UNITS_SETTINGS("speed_units_settings", false, false),
    STARTUP_PANEL("startup_panel", false, false),
    ALERT_SETTINGS("alert_settings", false, false),
    ALERT_LOCATION("alert_location", false, false),
    FEEDBACK("feedback", false, false),
    HELP("help", false, false),
    GOOGLE("google", false, false),
    PRIVACY_POLICY("privacy_policy", false, false),
    WELCOME_PAGE("welcome_page", false, false),
    FUE_LOCATIONS("fue_locations", false, false),
    FUE_LOCATION_SEARCH("fue_location_search", false, false),
    FUE_LOCATION_PINPOINT("fue_location_pinpoint", false, false),
    FUE_WEATHER_NOTIFICATION("fue_weather_notification", false, false),
    FUE_ALERT_NOTIFICATION("fue_alert_notification", false, false),
    HEADLINE_MAP("headline_map", false, true),
    MULTI_GRAPHIC_HEADLINE("multi_graphic_headline", false, false),
    VIDEO_HEADLINE("video_headline", false, false),
    VIDEO_PLAYER("video_player", false, false),
    WEB_VIEW("web_view", false, false),
    RSS_DETAILS("rss_details", false, false);

    private final String mStrID;
    private final boolean mAdvertisingRequired;
    private final boolean mControlBarRequired;

    DestinationEndPoint(final String strID, final boolean advertisingRequired, final boolean controlBarRequired) {
        mStrID = strID;
        mAdvertisingRequired = advertisingRequired;
        mControlBarRequired = controlBarRequired;
    }

    public String getStrID() {
        return mStrID;
    }

    public boolean isAdvertisingRequired() {
        return mAdvertisingRequired;
    }

    public boolean isControlBarRequired() {
        return mControlBarRequired;
    }

    /** The name of this destination's page in the pages configuration, or null when it is no page. */
    public String getPanelName(final PagesConfigurationHolder pagesConfiguration) {
        final PageConfiguration page = pagesConfiguration.getPageConfiguration(mStrID);
        return page == null ? null : page.getName();
    }

    /** The colours of this destination's screen header in the skin (null: the default look). */
    public SkinHeader getHeaderSkinSettings(final WeatherAppSkinSettings skinSettings) {
        return skinSettings == null ? null : skinSettings.getHeaderSkin();
    }

    /** The destination with the string id {@code strID}, or INVALID. */
    public static DestinationEndPoint fromStrID(final String strID) {
        for (DestinationEndPoint endPoint : values()) {
            if (endPoint.mStrID.equals(strID)) {
                return endPoint;
            }
        }
        return INVALID;
    }
}
