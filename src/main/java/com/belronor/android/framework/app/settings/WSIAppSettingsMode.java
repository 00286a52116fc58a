/*
 * Extends the map settings-mode contract with app-level mode ids for traffic, headlines and card
 * weather.
 */
package com.belronor.android.framework.app.settings;

import com.belronor.android.framework.map.settings.WSIMapSettingsMode;

public interface WSIAppSettingsMode extends WSIMapSettingsMode {

   public static final int MODE_TRAFFIC = 2;
   public static final int MODE_HEADLINES = 3;
   public static final int MODE_CARD_WEATHER = 4; 
   
}
