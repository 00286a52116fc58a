package com.belronor.android.framework.app.settings.ui;

import com.belronor.android.framework.app.settings.WSIAppSettings;
import com.belronor.android.framework.app.ui.UITheme;
import com.belronor.android.framework.utils.DestinationEndPoint;

/**
 * The user interface: theme, pages, help, the first-run page and the user's first-run answers.
 */
public interface WSIAppUiSettings extends WSIAppSettings {

    UITheme getUITheme();

    PagesConfigurationHolder getPagesConfiguration();

    HelpSettings getHelpSettings();

    DailyPageSettings getDailyPageSettings();

    /** The page a first run starts with (privacy policy or welcome page). */
    DestinationEndPoint getFirstRunPage();

    boolean isPrivacyPolicyAgreed();

    void setPrivacyPolicyAgreed();

    boolean isFirstUserExperienceFlowPassed();

    void setFirstUserExperienceFlowPassed();

    /** The page the application starts with: the first configured page. */
    DestinationEndPoint getDefaultPanel();

    /** The destination to open when the first-use flow ends (INVALID for the home page). */
    DestinationEndPoint getDestinationEndPointToNavigate();

    void setDestinationEndPointToNavigate(DestinationEndPoint destination);
}
