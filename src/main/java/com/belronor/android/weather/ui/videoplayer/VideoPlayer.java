package com.belronor.android.weather.ui.videoplayer;

import android.view.View;

/**
 * A video player view: plays, reports its state (1 - stopped, 2 - paused, 3 - playing) and its events.
 */
public interface VideoPlayer {

    void play();

    int getVideoPlayerState();

    void disablePlaybackControls();

    void addPlayerCallback(VideoPlayerCallback callback);

    void removePlayerCallback(VideoPlayerCallback callback);

    float getVideoAspect();

    void setMediaControllerView(View view);
}
