package com.belronor.android.weather.ui.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.weather.ui.videoplayer.torolib.Cineer;
import com.belronor.android.weather.ui.videoplayer.torolib.OnPlayerStateChangeListener;
import com.belronor.android.weather.ui.videoplayer.torolib.PlaybackException;

/**
 * Video view on a {@link MediaPlayer} drawing into this texture: plays the media set with {@link #setMedia(Uri)},
 * reports the {@link Cineer} states and errors to its state listener and starts/pauses to its progress listener.
 * A touch shows or hides the media controller view.
 */
public class WSIVideoPlayerTextureView extends TextureView implements Cineer, TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {

    private static final String TAG = WSIVideoPlayerTextureView.class.getSimpleName();

    private static final float DEFAULT_ASPECT_RATIO = 16f / 9f;

    /**
     * Told when the playback starts, pauses and stops.
     */
    public interface onPlaybackProgressListener {
        void onPlaybackStarted(long millis);

        void onPlaybackPaused(long millis);

        void onPlaybackStopped();
    }

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private Uri mUri;
    private boolean mPrepared;
    private boolean mPlayWhenReady;
    private long mStartPosition;
    private VideoControllerView mMediaControllerView;
    private OnPlayerStateChangeListener mStateChangeListener;
    private onPlaybackProgressListener mProgressListener;

    public WSIVideoPlayerTextureView(final Context context) {
        this(context, null);
    }

    public WSIVideoPlayerTextureView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setMedia(final Uri uri) {
        releasePlayer();
        mUri = uri;
    }

    public void setMediaControllerView(final VideoControllerView mediaControllerView) {
        mMediaControllerView = mediaControllerView;
    }

    public void setPlayerStateChangeListener(final OnPlayerStateChangeListener listener) {
        mStateChangeListener = listener;
    }

    public void setOnPlaybackProgressListener(final onPlaybackProgressListener listener) {
        mProgressListener = listener;
    }

    /** Plays on from where the playback is (from the start for a new or finished media). */
    public void start() {
        start(0);
    }

    /** Plays from the position (ms; 0: from where the playback is), preparing the media first if needed. */
    public void start(final long position) {
        mPlayWhenReady = true;
        mStartPosition = position;
        if (mPrepared) {
            doStart();
        } else if (mMediaPlayer == null && mUri != null) {
            openPlayer();
        }
    }

    public void pause() {
        mPlayWhenReady = false;
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (mProgressListener != null) {
                mProgressListener.onPlaybackPaused(mMediaPlayer.getCurrentPosition());
            }
        }
    }

    public void stop() {
        final boolean active = mMediaPlayer != null;
        releasePlayer();
        if (active && mProgressListener != null) {
            mProgressListener.onPlaybackStopped();
        }
        notifyState(PLAYER_IDLE);
    }

    public void releasePlayer() {
        mPlayWhenReady = false;
        mPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /** Width / height of the video; never 0 (16:9 until the video's size is known). */
    public float getVideoWidthHeightAspectRatio() {
        if (mPrepared && mMediaPlayer.getVideoWidth() > 0 && mMediaPlayer.getVideoHeight() > 0) {
            return (float) mMediaPlayer.getVideoWidth() / mMediaPlayer.getVideoHeight();
        }
        return DEFAULT_ASPECT_RATIO;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && mMediaControllerView != null) {
            if (mMediaControllerView.isShowing()) {
                mMediaControllerView.hide();
            } else {
                mMediaControllerView.show();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void openPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        try {
            mMediaPlayer.setDataSource(mUri.toString());
            mMediaPlayer.prepareAsync();
            notifyState(PLAYER_PREPARING);
        } catch (Exception e) {
            if (AppConfigInfo.DEBUG) {
                Log.e(TAG, "openPlayer :: can't open [" + mUri + "]", e);
            }
            releasePlayer();
            notifyError(new PlaybackException("Can't open " + mUri, e));
        }
    }

    private void doStart() {
        if (mStartPosition > 0) {
            mMediaPlayer.seekTo((int) mStartPosition);
        }
        mMediaPlayer.start();
        notifyState(PLAYER_READY);
        if (mProgressListener != null) {
            mProgressListener.onPlaybackStarted(mMediaPlayer.getCurrentPosition());
        }
    }

    private void notifyState(final int state) {
        if (mStateChangeListener != null) {
            mStateChangeListener.onPlayerStateChanged(this, mPlayWhenReady, state);
        }
    }

    private void notifyError(final PlaybackException error) {
        if (mStateChangeListener != null) {
            mStateChangeListener.onPlayerError(this, error);
        }
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        mPrepared = true;
        notifyState(PLAYER_PREPARED);
        if (mPlayWhenReady && mMediaPlayer == mp) {
            doStart();
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        mPlayWhenReady = false;
        notifyState(PLAYER_ENDED);
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        releasePlayer();
        notifyError(new PlaybackException("Playback error " + what + "/" + extra + " for " + mUri, null));
        return true;
    }

    @Override
    public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            notifyState(PLAYER_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            notifyState(PLAYER_READY);
        }
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surfaceTexture) {
    }
}
