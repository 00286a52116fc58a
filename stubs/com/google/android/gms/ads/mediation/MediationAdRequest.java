package com.google.android.gms.ads.mediation;

/**
 * Stand-in for Google Play services ads' MediationAdRequest (not served): the request the DFP host hands a
 * custom event. The Verve custom events read none of its members.
 */
public interface MediationAdRequest {
}
