package com.belronor.android.framework.map;

import android.content.Context;

/**
 * Base of the application's own settings modes (the map settings modes' constructor is package-private).
 */
public abstract class AbstractWSIAppMapSettingsModeImpl extends AbstractWSIMapSettingsModeImpl {

    protected AbstractWSIAppMapSettingsModeImpl(final Context context) {
        super(context);
    }
}
