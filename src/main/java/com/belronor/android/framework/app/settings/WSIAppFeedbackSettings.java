package com.belronor.android.framework.app.settings;

/**
 * Where users send feedback: the e-mail address and the texts of the feedback screen's e-mail row.
 */
public interface WSIAppFeedbackSettings extends WSIAppSettings {

    String getEmailAddress();

    String getEmailName();

    String getEmailDescription();
}
