/*
 * Default settings mode with id 1, backed by the application's default SharedPreferences and
 * declaring no required settings.
 */
package com.belronor.android.framework.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belronor.android.framework.map.settings.WSIMapSettings;

import java.util.List;

class WSIMapSettingsDefaultMode extends AbstractWSIMapSettingsModeImpl {

    WSIMapSettingsDefaultMode(Context context) {
        super(context);
    }

    @Override
    protected List<Class<? extends WSIMapSettings>> initRequiredSettings() {
        // Null, not an empty list, so getRequiredSettingsClasses returns null for this mode.
        return null;
    }

    @Override
    public int getModeId() {
        return 1;
    }

    @Override
    protected SharedPreferences getSharedPreferenceFileName(final int accessMode) {
        // The accessMode argument is ignored.
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }
}
