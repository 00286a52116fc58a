/*
 * Defines the card-weather settings mode. It keeps its values in a shared-preferences file of its
 * own, names the settings types the mode requires, and reports its mode id. The three overrides
 * supply what the map-layer base class asks of a concrete mode.
 */
package com.belronor.android.framework.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.belronor.android.framework.app.settings.skin.WSIAppSkinSettings;
import com.belronor.android.framework.map.AbstractWSIAppMapSettingsModeImpl;
import com.belronor.android.framework.map.settings.WSIMapSettings;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.overlaydataprovider.WSIMapOverlayDataProviderSettings;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.map.settings.skin.WSIMapSkinSettings;

import java.util.ArrayList;
import java.util.List;

public class WSIAppSettingsCardWeatherMode extends AbstractWSIAppMapSettingsModeImpl implements WSIAppSettingsMode {

   /**
    * Name of the preferences file that keeps this mode's settings apart from other modes' files.
    */
   private static final String SP_FILENAME_CARD_WEATHER_SETTINGS = "SP_CARD_WEATHER_SETTINGS";

   protected WSIAppSettingsCardWeatherMode(final Context context) {
      super(context);
   }

   @Override
   protected SharedPreferences getSharedPreferenceFileName(final int mode) {
      // The caller's mode is passed straight to Context.getSharedPreferences, so every read and
      // write for this mode goes to the SP_CARD_WEATHER_SETTINGS file.
      return mContext.getSharedPreferences(SP_FILENAME_CARD_WEATHER_SETTINGS, mode);
   }

   @Override
   protected List<Class<? extends WSIMapSettings>> initRequiredSettings() {
      // A new list is built on each call. Map-level types sit next to their app-level
      // implementations for raster layers, geodata and skin, while overlay data provider settings
      // appear only as the map-level type.
      final List<Class<? extends WSIMapSettings>> settingsList = new ArrayList<Class<? extends WSIMapSettings>>();
      settingsList.add(WSIMapRasterLayerOverlaySettings.class);
      settingsList.add(WSIAppRasterLayerOverlaySettingsImpl.class);
      settingsList.add(WSIMapGeoDataOverlaySettings.class);
      settingsList.add(WSIAppGeoDataOverlaySettingsImpl.class);
      settingsList.add(WSIMapOverlayDataProviderSettings.class);
      settingsList.add(WSIMapSkinSettings.class);
      settingsList.add(WSIAppSkinSettings.class);
      return settingsList;
   }

   @Override
   public int getModeId() {
      // Returns the constant 4 declared on WSIAppSettingsMode.
      return MODE_CARD_WEATHER;
   }
}
