package com.belronor.android.weather.ui.videoplayer;

/**
 * Carries no error details; listeners only learn that one occurred.
 */
public interface OnContentErrorListener {
    /**
     * invoked once error happened
     */
    public void onContentError ();
}
