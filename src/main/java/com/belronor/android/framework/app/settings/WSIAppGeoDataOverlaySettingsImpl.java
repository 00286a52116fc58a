package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.WSIMapGeoDataOverlaySettingsImpl;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * The application's geo-data overlay settings (a settings mode may keep its own).
 */
class WSIAppGeoDataOverlaySettingsImpl extends WSIMapGeoDataOverlaySettingsImpl {

   WSIAppGeoDataOverlaySettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsHolder,
         final SharedPreferences sharedPreferences) {
      super(wsiApp, settingsHolder, sharedPreferences);
   }
}
