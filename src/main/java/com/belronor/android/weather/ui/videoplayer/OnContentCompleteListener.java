package com.belronor.android.weather.ui.videoplayer;

public interface OnContentCompleteListener {
    /**
     * invoked once the content video has played to its end
     */
    public void onContentComplete ();
}
