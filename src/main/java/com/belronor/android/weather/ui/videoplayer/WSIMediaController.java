/*
 * Extends the platform MediaController so that show() does nothing unless a positive duration has
 * been set, while hide() always runs. Each visible change also switches the separate controller
 * view between VISIBLE and GONE.
 */
package com.belronor.android.weather.ui.videoplayer;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

/**
 * Media controller that is shown only for videos with a known duration,
 * toggling an attached controller view together with itself.
 */
class WSIMediaController extends MediaController {

	/**
	 * Durations at or below this are treated as live, so show() is a no-op for them.
	 */
	private final static int LIVE_VIDEO_DURATION = 0;

	private int mVideoDuration;

	private View mMediaControllerView;

	WSIMediaController(Context context, View mediaControllerView) {
		super(context);

		mMediaControllerView = mediaControllerView;
		setVisibility(View.GONE);
		setClickable(false);
		// This hide() also hides the passed view, so both start out hidden.
		hide();
	}

	/**
	 * Until this is called the duration stays 0, so show() has no effect.
	 */
	void setVideoDuration(int videoDuration) {
		mVideoDuration = videoDuration;
	}

	void setMediaControllerView(View mediaControllerView) {
		mMediaControllerView = mediaControllerView;
	}
	
	@Override
	public void show() {
		if (mVideoDuration > LIVE_VIDEO_DURATION) {
			super.show();
			showMediaControllerView();
		}
	}

	@Override
	public void hide() {
		super.hide();
		hideMediaControllerView();
	}

	private void showMediaControllerView() {
		if (mMediaControllerView != null) {
			mMediaControllerView.setVisibility(View.VISIBLE);
		}
	}

	private void hideMediaControllerView() {
		if (mMediaControllerView != null) {
			mMediaControllerView.setVisibility(View.GONE);
		}
	}
}
