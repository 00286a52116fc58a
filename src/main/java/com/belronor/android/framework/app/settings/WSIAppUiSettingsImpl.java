package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;
import android.sax.TextElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.ui.DailyPageSettings;
import com.belronor.android.framework.app.settings.ui.HelpSettings;
import com.belronor.android.framework.app.settings.ui.PageConfiguration;
import com.belronor.android.framework.app.settings.ui.PagesConfigurationHolder;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.UITheme;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ParserUtils;

import org.xml.sax.Attributes;

import java.util.List;

class WSIAppUiSettingsImpl extends AbstractWSIAppSettingsImpl implements WSIAppUiSettings {

   private static final String SP_PRIVACY_POLICY_AGREED = "privacy_policy_agreed";
   private static final String SP_FUE_PASSED = "first_user_experience_flow_passed";
   private static final String SP_DESTINATION_TO_NAVIGATE = "destination_to_navigate";

   private UITheme mUITheme = UITheme.PHOTO;
   private DestinationEndPoint mFirstRunPage = DestinationEndPoint.PRIVACY_POLICY;
   private final PagesConfigurationHolder mPages = new PagesConfigurationHolder();
   private final HelpSettings mHelpSettings = new HelpSettings();
   private final DailyPageSettings mDailyPageSettings = new DailyPageSettings();

   WSIAppUiSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsManager,
         final SharedPreferences sharedPreferences) {
      super(wsiApp, settingsManager, sharedPreferences);
   }

   @Override
   public WSIAppSettingsParser createParser() {
      return new WSIAppUiSettingsParser();
   }

   @Override
   public UITheme getUITheme() {
      return mUITheme;
   }

   @Override
   public PagesConfigurationHolder getPagesConfiguration() {
      return mPages;
   }

   @Override
   public HelpSettings getHelpSettings() {
      return mHelpSettings;
   }

   @Override
   public DailyPageSettings getDailyPageSettings() {
      return mDailyPageSettings;
   }

   @Override
   public DestinationEndPoint getFirstRunPage() {
      return mFirstRunPage;
   }

   @Override
   public boolean isPrivacyPolicyAgreed() {
      return mSharedPreferences.getBoolean(SP_PRIVACY_POLICY_AGREED, false);
   }

   @Override
   public void setPrivacyPolicyAgreed() {
      mSharedPreferences.edit().putBoolean(SP_PRIVACY_POLICY_AGREED, true).apply();
   }

   @Override
   public boolean isFirstUserExperienceFlowPassed() {
      return mSharedPreferences.getBoolean(SP_FUE_PASSED, false);
   }

   @Override
   public void setFirstUserExperienceFlowPassed() {
      mSharedPreferences.edit().putBoolean(SP_FUE_PASSED, true).apply();
   }

   @Override
   public DestinationEndPoint getDefaultPanel() {
      final List<PageConfiguration> pages = mPages.getPagesConfiguration();
      return pages.isEmpty() ? DestinationEndPoint.HOME : pages.get(0).getDestinationEndPoint();
   }

   @Override
   public DestinationEndPoint getDestinationEndPointToNavigate() {
      return DestinationEndPoint.valueOf(mSharedPreferences.getString(SP_DESTINATION_TO_NAVIGATE,
            DestinationEndPoint.INVALID.name()));
   }

   @Override
   public void setDestinationEndPointToNavigate(final DestinationEndPoint destination) {
      mSharedPreferences.edit().putString(SP_DESTINATION_TO_NAVIGATE, destination.name()).apply();
   }

   private class WSIAppUiSettingsParser extends AbstractWSIAppSettingsParser<String> {

      private static final String E_UI = "Ui";
      private static final String A_THEME = "theme";
      private static final String A_FIRST_RUN_PAGE = "firstRunPage";
      private static final String E_PAGES = "Pages";
      private static final String E_PAGE = "Page";
      private static final String A_ID = "id";
      private static final String A_AD_POSITION = "adPosition";
      private static final String E_PRIVACY_POLICY_URL = "PrivacyPolicyUrl";
      private static final String E_HELP_URL = "HelpUrl";
      private static final String E_DAILY_PAGE = "DailyPage";
      private static final String A_DAYS = "days";

      @Override
      protected void initSettingsElement(final Element root) {
         final Element ui = root.getChild(E_UI);
         ui.setStartElementListener(new StartElementListener() {
            @Override
            public void start(final Attributes attributes) {
               final String theme = attributes.getValue("", A_THEME);
               if (theme != null) {
                  mUITheme = UITheme.valueOf(theme);
               }
               final String firstRunPage = attributes.getValue("", A_FIRST_RUN_PAGE);
               if (firstRunPage != null) {
                  mFirstRunPage = DestinationEndPoint.fromStrID(firstRunPage);
               }
            }
         });
         ui.getChild(E_PAGES).getChild(E_PAGE).setTextElementListener(new TextElementListener() {
            private DestinationEndPoint mDestination;
            private int mAdPosition;

            @Override
            public void start(final Attributes attributes) {
               mDestination = DestinationEndPoint.fromStrID(attributes.getValue("", A_ID));
               mAdPosition = ParserUtils.intValue(attributes.getValue("", A_AD_POSITION), 0);
            }

            @Override
            public void end(final String body) {
               mPages.addPageConfiguration(new PageConfiguration(mDestination, body.trim(), mAdPosition));
            }
         });
         ui.getChild(E_DAILY_PAGE).setStartElementListener(new StartElementListener() {
            @Override
            public void start(final Attributes attributes) {
               mDailyPageSettings.setDailyPageDaysNumber(ParserUtils.intValue(attributes.getValue("", A_DAYS),
                     mDailyPageSettings.getDailyPageDaysNumber()));
            }
         });
         ui.getChild(E_PRIVACY_POLICY_URL).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(final String body) {
               mHelpSettings.setPrivacyPolicyUrl(body.trim());
            }
         });
         ui.getChild(E_HELP_URL).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(final String body) {
               mHelpSettings.setHelpUrl(body.trim());
            }
         });
      }
   }
}
