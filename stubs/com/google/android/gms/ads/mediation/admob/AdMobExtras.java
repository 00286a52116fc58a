/* Stand-in for Google Play services ads' AdMobExtras: the extra parameters of an AdMob request (there is no ad server to send them to). */
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {

    public AdMobExtras(final Bundle extras) {
    }
}
