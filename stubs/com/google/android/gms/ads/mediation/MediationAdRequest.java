/* Stand-in for Google Play services ads' MediationAdRequest: the request handed to a custom event (its callers read nothing from it). */
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
