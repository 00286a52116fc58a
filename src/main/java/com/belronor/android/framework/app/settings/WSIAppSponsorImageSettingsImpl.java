/*
 * Holds the sponsor-image URL, polling interval and display time, read through getters and filled
 * in by a SAX parser from an inner class. createParser hands out that parser, whose element
 * listeners write straight into the outer fields as SponsorImages content is read.
 * sponsorImageSettingsInitialized reports whether all three values are usable.
 */
package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.TextElementListener;
import android.text.TextUtils;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.sponsor.WSIAppSponsorImageSettings;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ParserUtils;

import org.xml.sax.Attributes;

class WSIAppSponsorImageSettingsImpl extends AbstractWSIAppSettingsImpl implements WSIAppSponsorImageSettings {

   private String mUrl;

   /**
    * Milliseconds; the XML gives the interval in minutes.
    */
   private int mPollingIntervalMillis;

   /**
    * Milliseconds; the XML gives seconds. It stays 0 until initSettingsElement runs.
    */
   private int mDisplayTimeMillis;

   WSIAppSponsorImageSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsManager,
         final SharedPreferences sharedPreferences) {
      super(wsiApp, settingsManager, sharedPreferences);
   }

   @Override
   public WSIAppSettingsParser createParser() {
      return new WSISponsorImageSettingsParser();
   }

   @Override
   public int getSponsorImageDisplayTime() {
      return mDisplayTimeMillis;
   }

   @Override
   public int getSponsorImagePollingInterval() {
      return mPollingIntervalMillis;
   }

   @Override
   public String getSponsorImageUrl() {
      return mUrl;
   }

   @Override
   public boolean sponsorImageSettingsInitialized() {
      // All three must hold: a null or empty URL, or a zero interval (as before PhonePortrait is
      // parsed), makes this false.
      return !TextUtils.isEmpty(mUrl) && mPollingIntervalMillis > 0 && mDisplayTimeMillis > 0;
   }

   private class WSISponsorImageSettingsParser extends AbstractWSIAppSettingsParser<String> {

      /**
       * 720 minutes is 12 hours, the fallback handed to ParserUtils.intValue for the
       * pollingInterval attribute.
       */
      private static final int DEFAULT_SPONSOR_IMAGE_POLLING_MINUTES = 12 * 60; // 720
      private static final int DEFAULT_SPONSOR_IMAGE_DISPLAY_SECONDS = 2;

      private static final String E_SPONSOR_IMAGES = "SponsorImages";
      private static final String E_PHONE_PORTRAIT = "PhonePortrait";
      private static final String A_POLLING_INTERVAL = "pollingInterval";
      private static final String E_DISPLAY_TIME_SECONDS = "DisplayTimeSeconds";

      @Override
      protected void initSettingsElement(final Element elementRoot) {

         // The 2-second default (2000 ms) is applied only while no display time is stored, so a
         // value from an earlier parse is kept; a DisplayTimeSeconds element still overwrites it
         // later.
         if (mDisplayTimeMillis == 0) {
            mDisplayTimeMillis = DEFAULT_SPONSOR_IMAGE_DISPLAY_SECONDS * 1000;
         }

         initSponsorImage(elementRoot);
      }

      private void initSponsorImage(final Element parent) {
         final Element sponsorImagesElem = parent.getChild(E_SPONSOR_IMAGES);
         sponsorImagesElem.getChild(E_PHONE_PORTRAIT).setTextElementListener(
               new TextElementListener() {

                  @Override
                  public void start(final Attributes attributes) {
                     // Runs at the PhonePortrait start tag, so the interval comes from its
                     // attribute before the body text arrives; pollingInterval="30" gives
                     // 30*60*1000 = 1,800,000 ms.
                     setSponsorImagePollingInterval(ParserUtils.intValue(attributes.getValue("", A_POLLING_INTERVAL),
                           DEFAULT_SPONSOR_IMAGE_POLLING_MINUTES));
                  }

                  @Override
                  public void end(final String body) {
                     // The body text is stored as it stands, without trimming.
                     mUrl = body;
                  }
               });

         sponsorImagesElem.getChild(E_DISPLAY_TIME_SECONDS).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(final String body) {
               // 2 seconds is the fallback here too, converted to 2000 ms below.
               setSponsorImageDisplayTime(ParserUtils.intValue(body, DEFAULT_SPONSOR_IMAGE_DISPLAY_SECONDS));
            }
         });
      }

      private void setSponsorImageDisplayTime(final int displayTimeSeconds) {
         // Seconds to milliseconds: 5 gives 5000. int arithmetic overflows above roughly 2.1
         // million seconds.
         mDisplayTimeMillis = displayTimeSeconds * 1000;
      }

      private void setSponsorImagePollingInterval(final int pollingIntervalMinutes) {
         // Minutes to milliseconds: the default 720 gives 43,200,000.
         mPollingIntervalMillis = pollingIntervalMinutes * 60 * 1000;
      }

   }
}
