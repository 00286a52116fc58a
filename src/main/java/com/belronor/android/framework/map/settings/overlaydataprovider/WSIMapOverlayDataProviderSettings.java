package com.belronor.android.framework.map.settings.overlaydataprovider;

import com.belronor.android.framework.map.settings.WSIMapSettings;

/**
 * Settings of the overlay data providers.
 */
public interface WSIMapOverlayDataProviderSettings extends WSIMapSettings {
}
