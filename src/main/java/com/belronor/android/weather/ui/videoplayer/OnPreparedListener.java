package com.belronor.android.weather.ui.videoplayer;

/**
 * the callback incorporates
 * the video's duration in the callback method.
 *
 */
public interface OnPreparedListener {
    public void onPrepared (long videoDuration);
}
