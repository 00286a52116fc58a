package com.belronor.android.framework.app.advertising;

import com.belronor.android.framework.app.settings.advertising.Advertising;

/**
 * Makes the banner provider an ad names: "DFPVerve" (DFP with the Verve custom event) or "AdMob" (the default).
 */
public final class AdProviderBuilder {

    public static final String PROVIDER_ADMOB = "AdMob";
    public static final String PROVIDER_DFP_VERVE = "DFPVerve";

    private AdProviderBuilder() {
    }

    public static AdViewController.AdProvider build(final Advertising ad, final AdViewController controller)
            throws AdViewController.IllegalAdConfigException {
        if (ad == null) {
            throw new AdViewController.IllegalAdConfigException("no ad configured");
        }
        if (PROVIDER_DFP_VERVE.equalsIgnoreCase(ad.getProvider())) {
            return new DFPVerveAdProvider(ad, controller);
        }
        return new AdMobAdProvider(ad, controller);
    }
}
