package com.belronor.android.framework.app.settings.advertising;

import com.belronor.android.framework.app.advertising.targeting.AdTargeting;
import com.belronor.android.framework.app.settings.WSIAppSettings;

import java.util.List;
import java.util.Set;

/**
 * The advertising settings.
 */
public interface WSIAppAdvertisingSettings extends WSIAppSettings {

    boolean shouldDisplayAdvertising();

    /** The ads configured for the page, in fallback order. */
    List<Advertising> getAds(String pageId);

    /** The first ad of the page with the size (a WSIAdSize config string), or null. */
    Advertising getAd(String pageId, String size);

    /** The interstitial ad of the application, or null. */
    Advertising getInterstitialAd();

    /** The interstitial's polling interval in seconds. */
    int getInterstitialPollingInterval();

    Set<AdTargeting> getAdTargetingSet();

    /** The default VAST tag URL of the video pre-rolls, or null. */
    String getVideoAdsURL();
}
