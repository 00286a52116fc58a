package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.advertising.AdViewController;
import com.belronor.android.framework.app.advertising.targeting.AdTargeting;
import com.belronor.android.framework.app.settings.advertising.Advertising;
import com.belronor.android.framework.app.settings.advertising.WSIAppAdvertisingSettings;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ParserUtils;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * {@code <Advertising display="true">} with {@code <Ad page=".." size="320x50" provider="AdMob|DFPVerve" id="..">}
 * (each with {@code <Param name="..">value</Param>}), {@code <Interstitial provider="AdMob" id=".."
 * pollingInterval="seconds">}, {@code <AdTargeting name="Reveal" apiKey=".."/>} and {@code <VideoAds url=".."/>}
 * (the default VAST tag of the video pre-rolls).
 */
class WSIAppAdvertisingSettingsImpl extends AbstractWSIAppSettingsImpl implements WSIAppAdvertisingSettings {

   private static final int DEFAULT_INTERSTITIAL_POLLING_SECONDS = 300;

   private boolean mDisplayAdvertising;
   private final List<Advertising> mAds = new ArrayList<Advertising>();
   private Advertising mInterstitialAd;
   private int mInterstitialPollingInterval = DEFAULT_INTERSTITIAL_POLLING_SECONDS;
   private final Set<AdTargeting> mAdTargetingSet = new LinkedHashSet<AdTargeting>();
   private final WSIApp mWsiApp;
   private String mVideoAdsURL;

   WSIAppAdvertisingSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsManager,
         final SharedPreferences sharedPreferences) {
      super(wsiApp, settingsManager, sharedPreferences);
      mWsiApp = wsiApp;
   }

   @Override
   public WSIAppSettingsParser createParser() {
      return new AbstractWSIAppSettingsParser<String>() {
         private Advertising mCurrentAd;
         private String mParamName;

         @Override
         protected void initSettingsElement(final Element root) {
            final Element advertising = root.getChild("Advertising");
            advertising.setStartElementListener(new StartElementListener() {
               @Override
               public void start(final Attributes attributes) {
                  mDisplayAdvertising = Boolean.parseBoolean(attributes.getValue("", "display"));
               }
            });
            final StartElementListener paramListener = new StartElementListener() {
               @Override
               public void start(final Attributes attributes) {
                  mParamName = attributes.getValue("", "name");
               }
            };
            final EndTextElementListener paramValueListener = new EndTextElementListener() {
               @Override
               public void end(final String body) {
                  if (mCurrentAd != null && mParamName != null) {
                     mCurrentAd.sharedParams.adParams.put(mParamName, body.trim());
                  }
               }
            };
            final Element ad = advertising.getChild("Ad");
            ad.setStartElementListener(new StartElementListener() {
               @Override
               public void start(final Attributes attributes) {
                  mCurrentAd = new Advertising(attributes.getValue("", "page"), attributes.getValue("", "provider"),
                        attributes.getValue("", "id"),
                        AdViewController.AdProvider.WSIAdSize.fromCfgStr(attributes.getValue("", "size")));
                  mAds.add(mCurrentAd);
               }
            });
            ad.getChild("Param").setStartElementListener(paramListener);
            ad.getChild("Param").setEndTextElementListener(paramValueListener);
            final Element interstitial = advertising.getChild("Interstitial");
            interstitial.setStartElementListener(new StartElementListener() {
               @Override
               public void start(final Attributes attributes) {
                  mCurrentAd = new Advertising(null, attributes.getValue("", "provider"), attributes.getValue("", "id"),
                        null);
                  mInterstitialAd = mCurrentAd;
                  mInterstitialPollingInterval = ParserUtils.intValue(attributes.getValue("", "pollingInterval"),
                        DEFAULT_INTERSTITIAL_POLLING_SECONDS);
               }
            });
            interstitial.getChild("Param").setStartElementListener(paramListener);
            interstitial.getChild("Param").setEndTextElementListener(paramValueListener);
            advertising.getChild("AdTargeting").setStartElementListener(new StartElementListener() {
               @Override
               public void start(final Attributes attributes) {
                  final AdTargeting target = AdTargeting.AdTargetingType
                        .getTypeFromString(attributes.getValue("", "name"))
                        .createAdTarget(attributes.getValue("", "apiKey"), mWsiApp);
                  if (target != null) {
                     mAdTargetingSet.add(target);
                  }
               }
            });
            advertising.getChild("VideoAds").setStartElementListener(new StartElementListener() {
               @Override
               public void start(final Attributes attributes) {
                  mVideoAdsURL = attributes.getValue("", "url");
               }
            });
         }
      };
   }

   @Override
   public boolean shouldDisplayAdvertising() {
      return mDisplayAdvertising;
   }

   @Override
   public List<Advertising> getAds(final String pageId) {
      final List<Advertising> ads = new ArrayList<Advertising>();
      for (Advertising ad : mAds) {
         if (ad.getPage() != null && ad.getPage().equals(pageId)) {
            ads.add(ad);
         }
      }
      return ads;
   }

   @Override
   public Advertising getAd(final String pageId, final String size) {
      for (Advertising ad : getAds(pageId)) {
         if (ad.getSize().getCfgStr().equals(size)) {
            return ad;
         }
      }
      return null;
   }

   @Override
   public Advertising getInterstitialAd() {
      return mInterstitialAd;
   }

   @Override
   public int getInterstitialPollingInterval() {
      return mInterstitialPollingInterval;
   }

   @Override
   public Set<AdTargeting> getAdTargetingSet() {
      return mAdTargetingSet;
   }

   @Override
   public String getVideoAdsURL() {
      return mVideoAdsURL;
   }
}
