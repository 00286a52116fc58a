package com.belronor.android.framework.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.belronor.android.framework.map.settings.WSIMapSettings;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.WSIMapSettingsMode;

import java.util.List;

/**
 * The settings modes: the default mode (1) and the application's own modes, each with its settings, and a holder per
 * mode that falls back to mode 1.
 */
public class WSIMapSettingsModes {

    private final SparseArray<WSIMapSettingsMode> mModes = new SparseArray<WSIMapSettingsMode>();
    private final SparseArray<WSIMapSettingsHolder> mHolders = new SparseArray<WSIMapSettingsHolder>();
    private final SDKType mSDKType;

    public WSIMapSettingsModes(final Context context, final SDKType sdkType) {
        mSDKType = sdkType;
        addMode(new WSIMapSettingsDefaultMode(context));
    }

    public void addMode(final WSIMapSettingsMode mode) {
        mModes.put(mode.getModeId(), mode);
        mHolders.put(mode.getModeId(), new WSIMapSettingsHolderImpl(mSDKType, mode.getModeId(), mModes));
    }

    public int getModeCount() {
        return mModes.size();
    }

    public int getModeIdAt(final int index) {
        return mModes.keyAt(index);
    }

    /** The settings classes the mode keeps apart; null for all (the default mode). */
    public List<Class<? extends WSIMapSettings>> getRequiredSettings(final int mode) {
        return get(mode).getRequiredSettingsClasses();
    }

    /** The map data type of the mode's raster layers. */
    public int getMapDataType(final int mode) {
        return get(mode).getMapDataType();
    }

    public SharedPreferences getSharedPreferences(final int mode) {
        return get(mode).getSharedPreferences();
    }

    public void addSettings(final int mode, final Class<? extends WSIMapSettings> settingsClass,
            final WSIMapSettings settings) {
        get(mode).addSettings(settingsClass, settings);
    }

    /** The holder of the mode; an unknown mode gives the default mode's. */
    public WSIMapSettingsHolder getHolder(final int mode) {
        final WSIMapSettingsHolder holder = mHolders.get(mode);
        return holder != null ? holder : mHolders.get(1);
    }

    private AbstractWSIMapSettingsModeImpl get(final int mode) {
        return (AbstractWSIMapSettingsModeImpl) mModes.get(mode);
    }
}
