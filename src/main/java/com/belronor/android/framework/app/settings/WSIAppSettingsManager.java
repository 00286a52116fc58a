package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.advertising.WSIAppAdvertisingSettings;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettingsImpl;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettingsImpl;
import com.belronor.android.framework.app.settings.skin.WSIAppSkinSettings;
import com.belronor.android.framework.app.settings.sponsor.WSIAppSponsorImageSettings;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.SDKType;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.WSIMapMeasurementUnitsSettingsImpl;
import com.belronor.android.framework.map.WSIMapSettingsModes;
import com.belronor.android.framework.map.settings.WSIMapSettings;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettingsImpl;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The application's settings by class and settings mode, filled from the settings XML shipped with the application.
 * A mode keeps its own settings of the classes it requires; other classes come from the default mode (1).
 * Screens push and pop the current mode.
 */
public class WSIAppSettingsManager implements WSIMapSettingsHolder {

   private static final String TAG = "WSIAppSettingsManager";

   private static final List<Class<? extends WSIMapSettings>> APP_SETTINGS = Arrays.<Class<? extends WSIMapSettings>>asList(
         WSIAppUiSettings.class, WSIAppAdvertisingSettings.class, WSIAppWeatherSettings.class,
         WSIAppSponsorImageSettings.class, WSIMapMeasurementUnitsSettings.class, WeatherAppSkinSettings.class,
         WSIAppFeedbackSettings.class, WSIAppSocialNetworkSettings.class, WSIAppNotificationSettings.class,
         WSIAppLocationsSettings.class);

   private final WSIApp mWsiApp;
   private final int mConfigResId;
   private final WSIMapSettingsModes mModes;
   private final Deque<Integer> mModesStack = new ArrayDeque<Integer>();

   public WSIAppSettingsManager(final WSIApp wsiApp, final int configResId) {
      mWsiApp = wsiApp;
      mConfigResId = configResId;
      final String[] sdkKey = new String[1];
      parse(new AbstractWSIAppSettingsParser<String>() {
         @Override
         protected void initSettingsElement(final Element root) {
            root.getChild("MapSDKKey").setEndTextElementListener(new EndTextElementListener() {
               @Override
               public void end(final String body) {
                  sdkKey[0] = body.trim();
               }
            });
         }
      });
      mModes = new WSIMapSettingsModes(wsiApp, SDKType.getTypeFromKey(sdkKey[0]));
      mModes.addMode(new WSIAppSettingsCardWeatherMode(wsiApp));
      for (int i = 0; i < mModes.getModeCount(); i++) {
         initModeSettings(mModes.getModeIdAt(i));
      }
   }

   private void initModeSettings(final int mode) {
      final List<Class<? extends WSIMapSettings>> required = mModes.getRequiredSettings(mode);
      final SharedPreferences prefs = mModes.getSharedPreferences(mode);
      for (Class<? extends WSIMapSettings> settingsClass : APP_SETTINGS) {
         if (required == null || required.contains(settingsClass)) {
            final AbstractWSIAppSettingsImpl settings = createSettings(settingsClass, prefs);
            parse(settings.createParser());
            mModes.addSettings(mode, settingsClass, settings);
            if (settingsClass == WeatherAppSkinSettings.class) {
               mModes.addSettings(mode, WSIAppSkinSettings.class, settings);
            }
         }
      }
   }

   private AbstractWSIAppSettingsImpl createSettings(final Class<? extends WSIMapSettings> settingsClass,
         final SharedPreferences prefs) {
      if (settingsClass == WSIAppUiSettings.class) {
         return new WSIAppUiSettingsImpl(mWsiApp, this, prefs);
      } else if (settingsClass == WSIAppAdvertisingSettings.class) {
         return new WSIAppAdvertisingSettingsImpl(mWsiApp, this, prefs);
      } else if (settingsClass == WSIAppWeatherSettings.class) {
         return new WSIAppWeatherSettingsImpl(mWsiApp, this, prefs);
      } else if (settingsClass == WSIAppLocationsSettings.class) {
         return new WSIAppLocationsSettingsImpl(mWsiApp, this, prefs);
      } else if (settingsClass == WSIMapMeasurementUnitsSettings.class) {
         return new WSIMapMeasurementUnitsSettingsImpl(mWsiApp, this, prefs);
      } else if (settingsClass == WSIAppNotificationSettings.class) {
         return new WSIAppNotificationSettingsImpl(mWsiApp, this, prefs);
      } else if (settingsClass == WSIAppFeedbackSettings.class) {
         return new WSIAppFeedbackSettingsImpl(mWsiApp, this, prefs);
      } else if (settingsClass == WSIAppSocialNetworkSettings.class) {
         return new WSIAppSocialNetworkSettingsImpl(mWsiApp, this, prefs);
      } else if (settingsClass == WeatherAppSkinSettings.class) {
         return new WeatherAppSkinSettingsImpl(mWsiApp, this, prefs);
      }
      return new WSIAppSponsorImageSettingsImpl(mWsiApp, this, prefs);
   }

   private void parse(final WSIAppSettingsParser parser) {
      try {
         final InputStream in = mWsiApp.getResources().openRawResource(mConfigResId);
         try {
            parser.parse(in);
         } finally {
            in.close();
         }
      } catch (Exception e) {
         Log.e(TAG, "Can't read the application settings", e);
         throw new IllegalStateException("Can't read the application settings", e);
      }
   }

   @Override
   public SDKType getSDKType() {
      return mModes.getHolder(1).getSDKType();
   }

   /** The settings of the current mode (the default mode's when the mode keeps none of this class). */
   @Override
   public <T extends WSIMapSettings> T getSettings(final Class<T> settingsClass) {
      return getSettings(settingsClass, getCurrentSettingsMode());
   }

   public <T extends WSIMapSettings> T getSettings(final Class<T> settingsClass, final int mode) {
      return mModes.getHolder(mode).getSettings(settingsClass);
   }

   public int getCurrentSettingsMode() {
      final Integer mode = mModesStack.peek();
      return mode == null ? 1 : mode;
   }

   public void pushSettingsMode(final int mode) {
      mModesStack.push(mode);
   }

   public void popSettingsMode() {
      mModesStack.poll();
   }
}
