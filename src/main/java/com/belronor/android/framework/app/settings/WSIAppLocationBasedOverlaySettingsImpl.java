/*
 * Binds the map-layer location-based overlay settings to the app: the constructor passes the app,
 * settings holder and shared preferences to the base class and also keeps the app for subclasses.
 */
package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.WSIAppMapLocationBasedOverlaySettingsImpl;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

class WSIAppLocationBasedOverlaySettingsImpl extends WSIAppMapLocationBasedOverlaySettingsImpl {
   protected final WSIApp mWsiApp;

   WSIAppLocationBasedOverlaySettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsManager,
         final SharedPreferences sharedPreferences) {
      super(wsiApp, settingsManager, sharedPreferences);
      mWsiApp = wsiApp;
   }
}
