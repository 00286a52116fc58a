package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * The social network settings, from the settings XML's {@code <SocialNetwork>} element: {@code Signature} added to
 * shared items, {@code FacebookAppId} (Facebook sharing is set up when it is given).
 */
class WSIAppSocialNetworkSettingsImpl extends AbstractWSIAppSettingsImpl implements WSIAppSocialNetworkSettings {

   private String mSignature;
   private String mFacebookAppId;

   WSIAppSocialNetworkSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsManager,
         final SharedPreferences sharedPreferences) {
      super(wsiApp, settingsManager, sharedPreferences);
   }

   @Override
   public WSIAppSettingsParser createParser() {
      return new AbstractWSIAppSettingsParser<String>() {
         @Override
         protected void initSettingsElement(final Element root) {
            final Element social = root.getChild("SocialNetwork");
            social.getChild("Signature").setEndTextElementListener(new EndTextElementListener() {
               @Override
               public void end(final String body) {
                  mSignature = body.trim();
               }
            });
            social.getChild("FacebookAppId").setEndTextElementListener(new EndTextElementListener() {
               @Override
               public void end(final String body) {
                  mFacebookAppId = body.trim();
               }
            });
         }
      };
   }

   @Override
   public String getSocialActivitySignature() {
      return mSignature;
   }

   @Override
   public boolean isFacebookInitialized() {
      return !TextUtils.isEmpty(mFacebookAppId);
   }
}
