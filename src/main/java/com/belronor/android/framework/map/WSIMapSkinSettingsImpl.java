package com.belronor.android.framework.map;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.overlaydataprovider.WSIMapOverlayDataProviderSettings;
import com.belronor.android.framework.map.settings.services.WSIMapServicesSettings;
import com.belronor.android.framework.map.settings.skin.WSIMapSkinSettings;

import org.xml.sax.Attributes;

/**
 * The map skin settings (the base map type, default {@code <MapSettings mapType>}, kept in the mode's preferences),
 * with the map's servers: {@code <MapSettings dataProviderUrl servicesUrl serviceId>}.
 */
public class WSIMapSkinSettingsImpl extends AbstractWSIAppSettingsImpl
        implements WSIMapSkinSettings, WSIMapOverlayDataProviderSettings, WSIMapServicesSettings {

    private static final String PREF_MAP_TYPE = "map_view_type";

    private WSIMapType mDefaultMapType = WSIMapType.NORMAL;
    private String mDataProviderUrl;
    private String mServicesUrl;
    private String mServiceId;

    public WSIMapSkinSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsHolder,
            final SharedPreferences sharedPreferences) {
        super(wsiApp, settingsHolder, sharedPreferences);
    }

    void initSkinSettings(final int modeId, final int defaultModeId) {
    }

    @Override
    public WSIMapType getMapViewType() {
        return WSIMapType.valueOf(mSharedPreferences.getString(PREF_MAP_TYPE, mDefaultMapType.name()));
    }

    @Override
    public void setMapViewType(final WSIMapType mapType) {
        mSharedPreferences.edit().putString(PREF_MAP_TYPE, mapType.name()).apply();
    }

    @Override
    public String getDataProviderUrl() {
        return mDataProviderUrl;
    }

    @Override
    public String getServicesUrl() {
        return mServicesUrl;
    }

    @Override
    public String getServiceId() {
        return mServiceId;
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected void initSettingsElement(final Element root) {
                root.getChild("MapSettings").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(final Attributes attributes) {
                        if (attributes.getValue("mapType") != null) {
                            mDefaultMapType = WSIMapType.valueOf(attributes.getValue("mapType"));
                        }
                        mDataProviderUrl = attributes.getValue("dataProviderUrl");
                        mServicesUrl = attributes.getValue("servicesUrl");
                        mServiceId = attributes.getValue("serviceId");
                    }
                });
            }
        };
    }
}
