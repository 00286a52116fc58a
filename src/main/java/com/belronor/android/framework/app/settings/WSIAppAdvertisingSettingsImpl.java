package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.advertising.WSIAppAdvertisingSettings;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

import org.xml.sax.Attributes;

class WSIAppAdvertisingSettingsImpl extends AbstractWSIAppSettingsImpl implements WSIAppAdvertisingSettings {

   private boolean mDisplayAdvertising;

   WSIAppAdvertisingSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsManager,
         final SharedPreferences sharedPreferences) {
      super(wsiApp, settingsManager, sharedPreferences);
   }

   @Override
   public WSIAppSettingsParser createParser() {
      return new AbstractWSIAppSettingsParser<String>() {
         @Override
         protected void initSettingsElement(final Element root) {
            root.getChild("Advertising").setStartElementListener(new StartElementListener() {
               @Override
               public void start(final Attributes attributes) {
                  mDisplayAdvertising = Boolean.parseBoolean(attributes.getValue("", "display"));
               }
            });
         }
      };
   }

   @Override
   public boolean shouldDisplayAdvertising() {
      return mDisplayAdvertising;
   }
}
