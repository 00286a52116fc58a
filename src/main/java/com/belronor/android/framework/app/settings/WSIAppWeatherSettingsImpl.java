/*
 * Holds the lightning clip region (center latitude, longitude and radius) and the weather data
 * URL. All four are filled in by a SAX parser from an inner class whose listeners write straight
 * into the outer fields. createParser returns a new parser on each call. That parser registers
 * listeners on a LightningClipRegion child and a WeatherDataUrl child of the element it is given.
 * The getters return whatever the listeners last stored, or 0 and null before any parsing.
 */
package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ParserUtils;

class WSIAppWeatherSettingsImpl extends AbstractWSIAppSettingsImpl implements WSIAppWeatherSettings {

   private double mLightningClipRegionCenterLatitude;
   private double mLightningClipRegionCenterLongitude;
   /**
    * Taken from RadiusMiles and kept in miles, with no unit conversion.
    */
   private double mLightningClipRegionRadius;
   /**
    * Null until a WeatherDataUrl element has been parsed.
    */
   private String mWeatherDataUrl;

   protected WSIAppWeatherSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsManager,
         final SharedPreferences engineSettingsSharedPreferences) {
      super(wsiApp, settingsManager, engineSettingsSharedPreferences);
   }

   @Override
   public WSIAppSettingsParser createParser() {
      return new WSIAppWeatherSettingsParserImpl();
   }

   @Override
   public double getLightningClipRegionCenterLatitude() {
      return mLightningClipRegionCenterLatitude;
   }

   @Override
   public double getLightningClipRegionCenterLongitude() {
      return mLightningClipRegionCenterLongitude;
   }

   @Override
   public double getLightningClipRegionRadius() {
      return mLightningClipRegionRadius;
   }

   @Override
   public String getWeatherDataUrl() {
      return mWeatherDataUrl;
   }

   // ---------------------------------------------------
   // Inner class(es)
   // ---------------------------------------------------

   private class WSIAppWeatherSettingsParserImpl extends AbstractWSIAppSettingsParser<String> {

      private static final String E_LIGHTNING_CLIP_REGION = "LightningClipRegion";
      private static final String E_LATITUDE = "Latitude";
      private static final String E_LONGITUDE = "Longitude";
      private static final String E_RADIUS_MILES = "RadiusMiles";
      private static final String E_WEATHER_DATA_URL = "WeatherDataUrl";

      @Override
      protected void initSettingsElement(final Element parent) {
         // Latitude, Longitude and RadiusMiles sit under LightningClipRegion, while WeatherDataUrl
         // is a direct child of parent.
         initLightningClipRegionElement(parent);
         parent.getChild(E_WEATHER_DATA_URL).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(final String body) {
               // Trimmed so whitespace around the element text in the XML does not end up in the
               // address.
               mWeatherDataUrl = body.trim();
            }
         });
      }

      private void initLightningClipRegionElement(final Element parent) {

         // The same child element is passed to all three helpers, so each one registers its
         // listener on a different child of this one element.
         final Element lightningClipRegionElement = parent.getChild(E_LIGHTNING_CLIP_REGION);
         initLightningClipRegionCenterLatitudeElement(lightningClipRegionElement);
         initLightningClipRegionCenterLongitudeElement(lightningClipRegionElement);
         initLightningClipRegionRadiusElement(lightningClipRegionElement);
      }

      private void initLightningClipRegionCenterLatitudeElement(Element parent) {

         final Element latitudeElement = parent.getChild(E_LATITUDE);
         latitudeElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
               // Parsed with 0 as the fallback, so an unreadable latitude gives 0, which cannot be
               // told apart from a real equator value.
               mLightningClipRegionCenterLatitude = ParserUtils.doubleValue(body, 0);
            }
         });
      }

      private void initLightningClipRegionCenterLongitudeElement(Element parent) {

         final Element longitudeElement = parent.getChild(E_LONGITUDE);
         longitudeElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
               mLightningClipRegionCenterLongitude = ParserUtils.doubleValue(body, 0);
            }
         });
      }

      private void initLightningClipRegionRadiusElement(final Element parent) {

         final Element radiusElement = parent.getChild(E_RADIUS_MILES);
         radiusElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(final String body) {
               // Also falls back to 0, the same value the radius holds before any parsing.
               mLightningClipRegionRadius = ParserUtils.doubleValue(body, 0);
            }
         });
      }

   }

}
