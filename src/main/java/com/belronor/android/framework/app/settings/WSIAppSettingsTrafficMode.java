package com.belronor.android.framework.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.belronor.android.framework.map.AbstractWSIAppMapSettingsModeImpl;
import com.belronor.android.framework.map.settings.WSIMapSettings;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.map.settings.skin.WSIMapSkinSettings;

import java.util.ArrayList;
import java.util.List;

/** The traffic screen's map settings: its own raster layers (the traffic data type's), geo overlays and map skin. */
public class WSIAppSettingsTrafficMode extends AbstractWSIAppMapSettingsModeImpl implements WSIAppSettingsMode {

   /** The map data type of the traffic layers (the settings' Layer dataType). */
   static final int MAP_DATA_TYPE_TRAFFIC = 2;

   private static final String SP_FILENAME_TRAFFIC_SETTINGS = "SP_TRAFFIC_SETTINGS";

   protected WSIAppSettingsTrafficMode(final Context context) {
      super(context);
   }

   @Override
   protected SharedPreferences getSharedPreferenceFileName(final int mode) {
      return mContext.getSharedPreferences(SP_FILENAME_TRAFFIC_SETTINGS, mode);
   }

   @Override
   protected List<Class<? extends WSIMapSettings>> initRequiredSettings() {
      final List<Class<? extends WSIMapSettings>> settingsList = new ArrayList<Class<? extends WSIMapSettings>>();
      settingsList.add(WSIMapRasterLayerOverlaySettings.class);
      settingsList.add(WSIMapGeoDataOverlaySettings.class);
      settingsList.add(WSIMapSkinSettings.class);
      return settingsList;
   }

   @Override
   protected int getMapDataType() {
      return MAP_DATA_TYPE_TRAFFIC;
   }

   @Override
   public int getModeId() {
      return MODE_TRAFFIC;
   }
}
