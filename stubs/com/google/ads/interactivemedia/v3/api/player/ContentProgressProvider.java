/*
 * Stand-in for the Google IMA SDK's content progress contract, implemented by the app's player.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {

    VideoProgressUpdate getContentProgress();
}
