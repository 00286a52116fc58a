/*
 * Holds one map settings mode: a map from settings class to its instance, the list of required
 * settings classes and the SharedPreferences chosen by the subclass. The subclass supplies the
 * list and the preferences through two abstract hooks that the constructor calls. Package code
 * fills the map through addSettings and reads it back by class.
 */
package com.belronor.android.framework.map;

import android.content.Context;
import android.content.SharedPreferences;

import com.belronor.android.framework.map.settings.WSIMapSettings;
import com.belronor.android.framework.map.settings.WSIMapSettingsMode;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractWSIMapSettingsModeImpl implements WSIMapSettingsMode {

    protected final Context mContext;
    private final List<Class<? extends WSIMapSettings>> mRequiredSettings;
    private final Map<Class<? extends  WSIMapSettings>, WSIMapSettings> mSettingsHolder =
            new HashMap<Class<? extends  WSIMapSettings>, WSIMapSettings>();
    private final SharedPreferences mPrefs;


    AbstractWSIMapSettingsModeImpl(final Context context) {
        // Assigned before the two abstract hooks run, because they execute before any subclass
        // constructor body and an override such as the default mode's reads mContext.
        mContext = context;
        mPrefs =  getSharedPreferenceFileName(Context.MODE_PRIVATE);
        mRequiredSettings = initRequiredSettings();
    }

    void addSettings(Class<? extends WSIMapSettings> settingsClass,
                     WSIMapSettings settings) {
        // A second call with the same class replaces the earlier instance.
        mSettingsHolder.put(settingsClass, settings);
    }

    void initSkinSettings(WSIMapSkinSettingsImpl skinSettings) {
        skinSettings.initSkinSettings(getModeId(), 1);
    }

    void initGeoDataOverlaySettings(WSIMapGeoDataOverlaySettingsImpl geoDataOverlaySettings) {
        geoDataOverlaySettings.initGeoOverlays(getMapDataType());
    }

    void initRasterLayerOverlaySettings(WSIMapRasterLayerOverlaySettingsImpl rasterLayerOverlaySettings) {
        rasterLayerOverlaySettings.initRasterLayers(getMapDataType());
    }

    protected int getMapDataType() {
        return 1;
    }

    protected abstract List<Class<? extends WSIMapSettings>> initRequiredSettings();
    protected abstract SharedPreferences getSharedPreferenceFileName(int accessMode);

    List<Class<? extends WSIMapSettings>> getRequiredSettingsClasses() {
        return mRequiredSettings;
    }

    <T extends WSIMapSettings> T getSettings(Class<T> settingsClass) {
        // Unchecked cast; returns null when no instance was added for the class.
        return (T)mSettingsHolder.get(settingsClass);
    }

    <T extends WSIMapSettings> boolean isSettingsExist(Class<T> settingsClass) {
        // Unlike getSettings, this tells a class mapped to null apart from one never added.
        return mSettingsHolder.containsKey(settingsClass);
    }

    SharedPreferences getSharedPreferences() {
        return mPrefs;
    }

    Collection<WSIMapSettings> getSettings() {
        // Live view of the map's values, so later addSettings calls show through.
        return mSettingsHolder.values();
    }
}
