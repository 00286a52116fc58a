/* Stand-in for Google Play services ads' AdRequest: an AdMob request; with no ad server, one for a well-formed AdMob ad unit id (ca-app-pub-<digits>/<digits>) is filled with a blank ad, another fails. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public final class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Whether {@code adUnitId} has AdMob's ad unit id form, ca-app-pub-&lt;publisher digits&gt;/&lt;slot digits&gt;. */
    static boolean isAdMobAdUnitId(final String adUnitId) {
        return adUnitId.matches("ca-app-pub-\\d+/\\d+");
    }

    public static final class Builder {

        /** The extras would go to the ad server; there is none. */
        public Builder addNetworkExtras(final AdMobExtras networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
