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

/** The headline map's settings: the raster layer and geo overlays a headline names, apart from the map screen's. */
public class WSIAppSettingsHeadlinesMode extends AbstractWSIAppMapSettingsModeImpl implements WSIAppSettingsMode {

   private static final String SP_FILENAME_HEADLINES_SETTINGS = "SP_HEADLINES_SETTINGS";

   protected WSIAppSettingsHeadlinesMode(final Context context) {
      super(context);
   }

   @Override
   protected SharedPreferences getSharedPreferenceFileName(final int mode) {
      return mContext.getSharedPreferences(SP_FILENAME_HEADLINES_SETTINGS, mode);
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
   public int getModeId() {
      return MODE_HEADLINES;
   }
}
