package com.belronor.android.weather.ui.videoplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * Play/pause control shown over its anchor view for a {@link WSIVideoPlayerTextureView}. Play first asks the
 * start delegate (which may request a pre-roll ad), and starts the player itself when the delegate does not.
 */
public class VideoControllerView extends FrameLayout {

    private final ImageButton mPlayPauseButton;
    private ViewGroup mAnchor;
    private WSIVideoPlayerTextureView mPlayer;
    private VideoStartDelegate mStartDelegate;

    public VideoControllerView(final Context context) {
        super(context);
        mPlayPauseButton = new ImageButton(context);
        mPlayPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                doPlayPause();
            }
        });
        addView(mPlayPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setVisibility(GONE);
    }

    /** Puts the control into the anchor (none: the control is taken away). */
    public void setAnchorView(final ViewGroup anchor) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mAnchor = anchor;
        if (anchor != null) {
            anchor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setMediaPlayer(final WSIVideoPlayerTextureView player) {
        mPlayer = player;
    }

    public void setStartVideoCallback(final VideoStartDelegate startDelegate) {
        mStartDelegate = startDelegate;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        if (mAnchor != null) {
            updatePlayPauseButton();
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void doPlayPause() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else if (mStartDelegate == null || !mStartDelegate.startVideo()) {
            mPlayer.start();
        }
        updatePlayPauseButton();
    }

    private void updatePlayPauseButton() {
        mPlayPauseButton.setImageResource(mPlayer != null && mPlayer.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
