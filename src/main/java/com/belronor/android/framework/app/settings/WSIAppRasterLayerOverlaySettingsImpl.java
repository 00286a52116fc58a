package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.WSIMapRasterLayerOverlaySettingsImpl;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * The application's raster-layer overlay settings (a settings mode may keep its own).
 */
class WSIAppRasterLayerOverlaySettingsImpl extends WSIMapRasterLayerOverlaySettingsImpl {

   WSIAppRasterLayerOverlaySettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsHolder,
         final SharedPreferences sharedPreferences, final int mapDataType) {
      super(wsiApp, settingsHolder, sharedPreferences);
      setMapDataType(mapDataType);
   }
}
