package com.belronor.android.weather.ui.videoplayer.torolib;

/**
 * A playback error of a {@link Cineer}.
 */
public class PlaybackException extends Exception {

    public PlaybackException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
