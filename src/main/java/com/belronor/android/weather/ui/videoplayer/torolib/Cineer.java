package com.belronor.android.weather.ui.videoplayer.torolib;

/**
 * A media player and its playback states.
 */
public interface Cineer {

    int PLAYER_IDLE = 0;
    int PLAYER_PREPARING = 1;
    int PLAYER_PREPARED = 2;
    int PLAYER_BUFFERING = 3;
    int PLAYER_READY = 4;
    int PLAYER_ENDED = 5;

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();
}
