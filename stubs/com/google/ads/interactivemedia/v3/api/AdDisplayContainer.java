/*
 * Stand-in for the Google IMA SDK's ad display container: the player and the view an ad would use.
 */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {

    private VideoAdPlayer mPlayer;
    private ViewGroup mAdContainer;

    AdDisplayContainer() {
    }

    public void setPlayer(final VideoAdPlayer player) {
        mPlayer = player;
    }

    public void setAdContainer(final ViewGroup container) {
        mAdContainer = container;
    }
}
