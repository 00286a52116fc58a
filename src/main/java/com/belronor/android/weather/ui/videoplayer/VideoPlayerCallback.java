/*
 * Events a video player reports: completion, error, pause, play, resume, preparation.
 */
package com.belronor.android.weather.ui.videoplayer;

import android.media.MediaPlayer;

public interface VideoPlayerCallback {
    void onCompleted();

    void onError();

    void onPause();

    void onPlay();

    void onResume();

    void onPrepared(MediaPlayer mp);
}
