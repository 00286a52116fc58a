package com.belronor.android.framework.app.settings.sponsor;

import com.belronor.android.framework.app.settings.WSIAppSettings;

/**
 * The sponsor image: its URL, how often it is fetched and how long it shows (milliseconds).
 */
public interface WSIAppSponsorImageSettings extends WSIAppSettings {

    int getSponsorImageDisplayTime();

    int getSponsorImagePollingInterval();

    String getSponsorImageUrl();

    boolean sponsorImageSettingsInitialized();
}
