/*
 * Hook asking an implementer to start video, returning a boolean result.
 */
package com.belronor.android.weather.ui.videoplayer;

public interface VideoStartDelegate {

	public boolean startVideo();
}
