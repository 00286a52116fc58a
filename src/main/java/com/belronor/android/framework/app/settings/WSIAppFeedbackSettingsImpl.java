package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * The feedback settings, from the settings XML's {@code <Feedback>} element ({@code EmailAddress}, {@code EmailName},
 * {@code EmailDescription}).
 */
class WSIAppFeedbackSettingsImpl extends AbstractWSIAppSettingsImpl implements WSIAppFeedbackSettings {

   private String mEmailAddress;
   private String mEmailName;
   private String mEmailDescription;

   WSIAppFeedbackSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsManager,
         final SharedPreferences sharedPreferences) {
      super(wsiApp, settingsManager, sharedPreferences);
   }

   @Override
   public WSIAppSettingsParser createParser() {
      return new AbstractWSIAppSettingsParser<String>() {
         @Override
         protected void initSettingsElement(final Element root) {
            final Element feedback = root.getChild("Feedback");
            feedback.getChild("EmailAddress").setEndTextElementListener(new EndTextElementListener() {
               @Override
               public void end(final String body) {
                  mEmailAddress = body.trim();
               }
            });
            feedback.getChild("EmailName").setEndTextElementListener(new EndTextElementListener() {
               @Override
               public void end(final String body) {
                  mEmailName = body.trim();
               }
            });
            feedback.getChild("EmailDescription").setEndTextElementListener(new EndTextElementListener() {
               @Override
               public void end(final String body) {
                  mEmailDescription = body.trim();
               }
            });
         }
      };
   }

   @Override
   public String getEmailAddress() {
      return mEmailAddress;
   }

   @Override
   public String getEmailName() {
      return mEmailName;
   }

   @Override
   public String getEmailDescription() {
      return mEmailDescription;
   }
}
