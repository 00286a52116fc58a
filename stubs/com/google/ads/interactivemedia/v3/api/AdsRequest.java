/*
 * Stand-in for the Google IMA SDK's ads request: the VAST tag and where the ad would play.
 */
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {

    private AdDisplayContainer mAdDisplayContainer;
    private ContentProgressProvider mContentProgressProvider;
    private String mAdTagUrl;

    AdsRequest() {
    }

    public void setAdDisplayContainer(final AdDisplayContainer container) {
        mAdDisplayContainer = container;
    }

    public void setContentProgressProvider(final ContentProgressProvider provider) {
        mContentProgressProvider = provider;
    }

    public void setAdTagUrl(final String url) {
        mAdTagUrl = url;
    }

    public String getAdTagUrl() {
        return mAdTagUrl;
    }
}
