package com.belronor.android.framework.app.settings.ui;

/**
 * The help pages' addresses.
 */
public class HelpSettings {

    private String mPrivacyPolicyUrl;
    private String mHelpUrl;

    public String getPrivacyPolicyUrl() {
        return mPrivacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(final String privacyPolicyUrl) {
        mPrivacyPolicyUrl = privacyPolicyUrl;
    }

    public String getHelpUrl() {
        return mHelpUrl;
    }

    public void setHelpUrl(final String helpUrl) {
        mHelpUrl = helpUrl;
    }
}
