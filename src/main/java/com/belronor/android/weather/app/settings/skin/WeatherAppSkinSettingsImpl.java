package com.belronor.android.weather.app.settings.skin;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.sax.Element;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.skin.BackgroundImage;
import com.belronor.android.framework.app.settings.skin.SkinColors;
import com.belronor.android.framework.app.settings.skin.SkinHeader;
import com.belronor.android.framework.app.settings.skin.SkinMap;
import com.belronor.android.framework.app.settings.skin.SkinScroll;
import com.belronor.android.framework.app.settings.skin.SkinTraffic;
import com.belronor.android.framework.app.settings.skin.WSIAppSkinSettingsParserImpl;
import com.belronor.android.framework.app.weather.WeatherForecastObservation;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

import org.xml.sax.Attributes;

/**
 * The skin from the settings' {@code <Skin>} element (colours as attributes); the weather backgrounds are the
 * drawables {@code wx_<condition>_<day|night>_<summary|details>}, the condition read from the icon code.
 */
public class WeatherAppSkinSettingsImpl extends AbstractWSIAppSettingsImpl implements WeatherAppSkinSettings {

    private static final String UNKNOWN_CONDITION = "unknown";

    private int mBackgroundColor = Color.BLACK;
    private final SkinColors mTableSkin = colors(0x00000000, 0x33ffffff);
    private final SkinColors mMultiGraphicHeadlinesSkin = colors(0xff000000, 0x33ffffff);
    private final SkinMap mMapSkin = new SkinMap();
    private final SkinTraffic mTrafficSkin = new SkinTraffic();
    private final SkinScroll mScrollSkin = new SkinScroll();
    private final SkinHeader mHeaderSkin = new SkinHeader();

    public WeatherAppSkinSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsHolder,
            final SharedPreferences sharedPreferences) {
        super(wsiApp, settingsHolder, sharedPreferences);
        mMapSkin.footer = colors(0xcc000000, 0x33ffffff);
        mTrafficSkin.controls = colors(0xcc000000, 0x33ffffff);
        mScrollSkin.cardSeparatorColor.value = 0x33ffffff;
        mHeaderSkin.color = 0xcc000000;
        mHeaderSkin.separatorColor = 0x33ffffff;
    }

    private static SkinColors colors(final int color, final int separatorColor) {
        final SkinColors colors = new SkinColors();
        colors.color = color;
        colors.separatorColor = separatorColor;
        return colors;
    }

    /** The background condition of an icon code. */
    static String getConditionName(final int iconCode) {
        switch (iconCode) {
            case 0: case 1: case 2: case 3: case 4: case 37: case 38: case 39: case 45: case 47:
                return "storm";
            case 8: case 9: case 10: case 11: case 12: case 40:
                return "rain";
            case 5: case 6: case 7: case 17: case 18: case 35:
                return "hail";
            case 13: case 14: case 16: case 41: case 42: case 46:
                return "snow";
            case 15: case 43:
                return "blizzard";
            case 19: case 20: case 21: case 22:
                return "fog";
            case 23: case 24:
                return "windy";
            case 25:
                return "frost";
            case 26:
                return "overcast";
            case 27: case 28: case 29: case 30:
                return "clouds";
            case 31: case 32: case 33: case 34: case 36:
                return "clear";
            default:
                return UNKNOWN_CONDITION;
        }
    }

    @Override
    public BackgroundImage getBackgroundImageFromWeatherCondition(final WeatherInfo weatherInfo,
            final BackgroundType type) {
        final BackgroundImage image = new BackgroundImage();
        final WeatherForecastObservation obs = weatherInfo == null ? null : weatherInfo.getCurrentForecastObs();
        final String suffix = "_" + (weatherInfo == null || weatherInfo.isDayTime() ? "day" : "night") + "_" + type.name();
        final String condition = obs == null ? UNKNOWN_CONDITION : getConditionName(obs.getIconCode());
        image.imageResourceId = WSIAppSkinSettingsParserImpl.getBackgroundImageRes(mWsiApp, "wx_" + condition + suffix);
        if (image.imageResourceId == -1) {
            image.imageResourceId = WSIAppSkinSettingsParserImpl.getBackgroundImageRes(mWsiApp,
                    "wx_" + UNKNOWN_CONDITION + suffix);
        }
        return image;
    }

    @Override
    public SkinScroll getScrollSkin() {
        return mScrollSkin;
    }

    @Override
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    @Override
    public SkinColors getTableSkin() {
        return mTableSkin;
    }

    @Override
    public SkinMap getMapSkin() {
        return mMapSkin;
    }

    @Override
    public SkinTraffic getTrafficSkin() {
        return mTrafficSkin;
    }

    @Override
    public SkinColors getMultiGraphicHeadlinesSkin() {
        return mMultiGraphicHeadlinesSkin;
    }

    @Override
    public SkinHeader getHeaderSkin() {
        return mHeaderSkin;
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected void initSettingsElement(final Element root) {
                root.getChild("Skin").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(final Attributes attributes) {
                        mBackgroundColor = color(attributes, "backgroundColor", mBackgroundColor);
                        mTableSkin.separatorColor = color(attributes, "tableSeparatorColor", mTableSkin.separatorColor);
                        mMapSkin.footer.color = color(attributes, "mapFooterColor", mMapSkin.footer.color);
                        mHeaderSkin.color = color(attributes, "headerColor", mHeaderSkin.color);
                        mTrafficSkin.controls.color = color(attributes, "trafficControlsColor",
                                mTrafficSkin.controls.color);
                        mScrollSkin.cardSeparatorColor.value = color(attributes, "cardSeparatorColor",
                                mScrollSkin.cardSeparatorColor.value);
                    }
                });
            }
        };
    }

    private static int color(final Attributes attributes, final String name, final int defValue) {
        final String value = attributes.getValue(name);
        try {
            return value == null ? defValue : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defValue;
        }
    }
}
