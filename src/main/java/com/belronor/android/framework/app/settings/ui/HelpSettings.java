package com.belronor.android.framework.app.settings.ui;

/**
 * The help pages' addresses.
 */
public class HelpSettings {

    private String mPrivacyPolicyUrl;

    public String getPrivacyPolicyUrl() {
        return mPrivacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(final String privacyPolicyUrl) {
        mPrivacyPolicyUrl = privacyPolicyUrl;
    }
}
