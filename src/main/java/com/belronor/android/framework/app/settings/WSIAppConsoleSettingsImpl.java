package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.sax.Element;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

class WSIAppConsoleSettingsImpl extends AbstractWSIAppSettingsImpl implements WSIAppConsoleSettings {

   private static final String SP_CONSOLE_ENABLED = "console_enabled";

   WSIAppConsoleSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsManager,
         final SharedPreferences sharedPreferences) {
      super(wsiApp, settingsManager, sharedPreferences);
   }

   @Override
   public WSIAppSettingsParser createParser() {
      return new AbstractWSIAppSettingsParser<String>() {
         @Override
         protected void initSettingsElement(final Element root) {
            // nothing in the settings XML
         }
      };
   }

   @Override
   public boolean isEnabled() {
      return mSharedPreferences.getBoolean(SP_CONSOLE_ENABLED, false);
   }

   @Override
   public void setEnabled(final boolean enabled) {
      mSharedPreferences.edit().putBoolean(SP_CONSOLE_ENABLED, enabled).apply();
   }
}
