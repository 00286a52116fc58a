package com.belronor.android.weather.ui.videoplayer.torolib;

/**
 * Told of a player's state changes ({@link Cineer} states) and errors.
 */
public interface OnPlayerStateChangeListener {

    void onPlayerStateChanged(Cineer player, boolean playWhenReady, int playbackState);

    /**
     * @return true when the error is handled
     */
    boolean onPlayerError(Cineer player, PlaybackException error);
}
