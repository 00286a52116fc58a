package com.belronor.android.framework.app.settings.advertising;

import com.belronor.android.framework.app.settings.WSIAppSettings;

/**
 * The advertising settings.
 */
public interface WSIAppAdvertisingSettings extends WSIAppSettings {

    boolean shouldDisplayAdvertising();
}
