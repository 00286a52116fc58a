package com.belronor.android.weather.app.settings.skin;

import com.belronor.android.framework.app.settings.skin.SkinColors;
import com.belronor.android.framework.app.settings.skin.SkinHeader;
import com.belronor.android.framework.app.settings.skin.SkinMap;
import com.belronor.android.framework.app.settings.skin.SkinTraffic;
import com.belronor.android.framework.app.settings.skin.WSIAppSkinSettings;

/**
 * The weather application's skin: the colours of its tables, map, traffic and headline screens.
 */
public interface WeatherAppSkinSettings extends WSIAppSkinSettings {

    SkinColors getTableSkin();

    SkinMap getMapSkin();

    SkinTraffic getTrafficSkin();

    SkinColors getMultiGraphicHeadlinesSkin();

    /** The colours of the screens' headers. */
    SkinHeader getHeaderSkin();
}
