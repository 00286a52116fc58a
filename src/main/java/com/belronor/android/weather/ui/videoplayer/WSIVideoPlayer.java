/*
 * Extends VideoView to track a playback state and fan events out to registered
 * VideoPlayerCallbacks. The constructor installs its own prepared, error and completion listeners
 * through the parent. The public setters for these throw, so outside code must use
 * addPlayerCallback instead. start, pause, stopPlayback and the completion and error listeners
 * keep an integer state (1 stopped, 2 paused, 3 playing). Touches toggle an attached
 * VideoControllerView.
 */
package com.belronor.android.weather.ui.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.belronor.android.framework.app.settings.AppConfigInfo;

import java.util.HashSet;
import java.util.Set;

public class WSIVideoPlayer extends VideoView implements VideoPlayer {
	
	private final static String TAG = WSIVideoPlayer.class.getName();
		
	/**
	 * A duration at or below this counts as live, and seekTo ignores requests then.
	 */
	private final static int LIVE_VIDEO_DURATION = 0;
	
	private VideoControllerView mMediaController;
	
	// playback states: 1 - stopped, 2 - paused, 3 - playing
	private int mPlaybackState = 0;
	/**
	 * As a HashSet, a repeated registration is ignored and callbacks are notified in no fixed
	 * order.
	 */
	private Set<VideoPlayerCallback>  mVideoPlayerCallbacks = new HashSet<VideoPlayerCallback> (1);
	
	/**
	 * These defaults give a 16:9 aspect until setVideoSize receives valid dimensions.
	 */
	private int mVideoWidth = 16;
	private int mVideoHeight = 9;

   public WSIVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In a layout editor preview no listeners are installed and the state stays 0.
        if(!isInEditMode()) {
        	initVideoPlayerView();
        }
    }

    public WSIVideoPlayer(Context context) {
        this(context, null);
    }

    public WSIVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setOnCompletionListener (MediaPlayer.OnCompletionListener l) {
    	// Throws so the internal listener installed at construction cannot be replaced; the other
    	// two setters behave the same way.
    	throw new UnsupportedOperationException();
    	
    }
   
    @Override
    public void setOnErrorListener (MediaPlayer.OnErrorListener l) {
    	throw new UnsupportedOperationException();
    	
    }
    
    @Override
    public void setOnPreparedListener (MediaPlayer.OnPreparedListener l) {
    	throw new UnsupportedOperationException();
    	
    }

	@Override
	public void play() {
	    start();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getVideoPlayerState() {
        return mPlaybackState;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start() {
		super.start();
		
	    int oldPlaybackState = mPlaybackState;
		
		// The state is set to playing before notifying, so callbacks already see 3. Example:
		// paused (2) then start gives onResume; stopped (1) gives onPlay.
		mPlaybackState = 3;

		switch (oldPlaybackState) {
		case 1:
		    notifyOnPlay();
			break;
		case 2:
		    notifyOnResume();
			break;
		// Reached when already playing, or at 0 in edit mode; no callback fires, only a debug log.
		default:
			if (AppConfigInfo.DEBUG) Log.d (TAG, "start :: unknown state [" + oldPlaybackState + "]");
			break;
		}
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void pause() {
		super.pause();
		mPlaybackState = 2;
		
		for (VideoPlayerCallback callback : mVideoPlayerCallbacks) {
		    // Fires on every call, even if the player was already paused.
		    callback.onPause();
		}
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void stopPlayback() {
		super.stopPlayback ();
		
		// Keeping PAUSED means a later start() reports onResume rather than onPlay.
		if (mPlaybackState != 2) {
		    // do not change state from PAUSED to STOPPED
		    mPlaybackState = 1;
		}	
	}

	@Override
	public void disablePlaybackControls() {
		// Only the platform controller is removed; mMediaController and touch toggling are
		// unaffected.
		setMediaController (null);
	}
	
    @Override
    public void addPlayerCallback (VideoPlayerCallback callback) {
        mVideoPlayerCallbacks.add (callback);
    }

    @Override
    public void removePlayerCallback (VideoPlayerCallback callback) {
        mVideoPlayerCallbacks.remove (callback);
    }
    
    @Override
    public void seekTo(int newPos) {
        if (getDuration() > LIVE_VIDEO_DURATION) {
                super.seekTo (newPos);
        }
    }
	

	@Override
	public float getVideoAspect() {
        // Example: setVideoSize(1920, 1080) gives 1920 / 1080 ≈ 1.78.
        return (float)mVideoWidth / mVideoHeight;
	}

	private void initVideoPlayerView () {
		mPlaybackState = 1;
		
		initOnErrorListener();
		initPreparedListener();
		initOnCompletionListener();
		
		// Places the video surface in the media-overlay layer, above a regular SurfaceView behind
		// it.
		setZOrderMediaOverlay(true);
	}
	
    private void notifyOnResume() {
        for (VideoPlayerCallback callback : mVideoPlayerCallbacks) {
            callback.onResume();
        }
    }

    private void notifyOnPlay() {
        for (VideoPlayerCallback callback : mVideoPlayerCallbacks) {
            callback.onPlay();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMediaController != null) {
            if (mMediaController.isShown()) {
                mMediaController.hide();
            }
            else {
                mMediaController.show();
            }
        }
        // Returning false means the view does not take the gesture, so later events of that touch
        // are not delivered here and the toggle runs once per press.
        return false;
    }
	
	private void initPreparedListener () {
		// Goes through super because this class's own setter throws.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener( ) {
			@Override
			public void onPrepared(MediaPlayer mp) {
                if (mMediaController != null) {

                }

                for (VideoPlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onPrepared(mp);
                }
			}
		});
	}
	
	private void initOnCompletionListener () {
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener( ) {
			@Override
			public void onCompletion (MediaPlayer mediaPlayer) {
			    // reattach the display surface to the finished media player
			    mediaPlayer.setDisplay(getHolder());

			    // After completion the state is stopped, so the next start() reports onPlay.
			    WSIVideoPlayer.this.mPlaybackState = 1;
			    for (VideoPlayerCallback callback : mVideoPlayerCallbacks) {
			        callback.onCompleted();
			    }
			}
		});
	}

    private void initOnErrorListener () {
        super.setOnErrorListener(new MediaPlayer.OnErrorListener ( ) {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (AppConfigInfo.DEBUG) Log.d (TAG, "onError :: what : " + what + " extra :" + extra);

				WSIVideoPlayer.this.mPlaybackState = 1;
                for (VideoPlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onError();
                }
                // Returning true marks the error as handled, so VideoView neither shows its
                // default error dialog nor calls the completion listener.
                return true;
			}
		});
    }

	@Override
	public void setMediaControllerView (View view) { 
		// Throws ClassCastException if the view is not a VideoControllerView.
		mMediaController = (VideoControllerView)view; 
	}	

	public void setVideoSize(int videoWidth, int videoHeight) {
	    // A zero in either dimension fails this check, keeping the previous size and so avoiding
	    // division by zero in getVideoAspect; for example 0 by 720 leaves 16 by 9.
	    if (videoWidth * videoHeight > 0) {
	        mVideoWidth = videoWidth;
	        mVideoHeight = videoHeight;
	    }
	}
}
