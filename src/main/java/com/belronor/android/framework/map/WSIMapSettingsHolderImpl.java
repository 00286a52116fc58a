/*
 * Resolves settings for one chosen mode out of a SparseArray of modes keyed by mode id, falling
 * back to mode 1. It also exposes the SDKType it was built with.
 */
package com.belronor.android.framework.map;

import android.util.SparseArray;

import com.belronor.android.framework.map.settings.WSIMapSettings;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.WSIMapSettingsMode;

class WSIMapSettingsHolderImpl implements WSIMapSettingsHolder {
    private final SparseArray<WSIMapSettingsMode> mSettingsModeHolder;
    private final SDKType mSDKType;
    private final int mSettingsMode;


    WSIMapSettingsHolderImpl(
                             final SDKType sdkType,
                             final int settingsMode,
                             final SparseArray<WSIMapSettingsMode> settingsModeHolder) {
        // The SparseArray is kept by reference, so modes added to it later are visible here.
        mSettingsModeHolder = settingsModeHolder;
        mSettingsMode = settingsMode;
        mSDKType = sdkType;
    }

    @Override
    public SDKType getSDKType() {
        return mSDKType;
    }

    @Override
    public  <T extends WSIMapSettings> T getSettings(final Class<T> settingsClass) {
        // fall back to the default mode (1) when the current mode has no such settings
        final int mode = ((AbstractWSIMapSettingsModeImpl)mSettingsModeHolder
                .get(mSettingsMode)).isSettingsExist(settingsClass) ?
                mSettingsMode : 1;
        // Both the current mode and mode 1 must be present in the array as
        // AbstractWSIMapSettingsModeImpl instances. If mode 1 also lacks the class, null is
        // returned.
        return ((AbstractWSIMapSettingsModeImpl)mSettingsModeHolder
                .get(mode)).getSettings(settingsClass);
    }
}
