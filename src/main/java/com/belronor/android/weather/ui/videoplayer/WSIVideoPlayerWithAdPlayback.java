/*
 * A RelativeLayout that plays both the content video and IMA ads through a single
 * WSIVideoPlayerTextureView, using mIsAdDisplayed to decide whether player events belong to an ad
 * or to content. The constructor only reads the layout attribute. onFinishInflate inflates that
 * layout and wires the player, controller and progress provider, so mVideoPlayer is null until
 * inflation finishes. Player state and progress callbacks are routed to the registered
 * VideoAdPlayerCallbacks while an ad is shown, and to the content listeners otherwise. A
 * self-rescheduling handler message samples content progress into mPercentagePlayed, which is
 * reported to analytics when the view detaches or a new content path is set.
 */
package com.belronor.android.weather.ui.videoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.MasterActivity;
import com.belronor.android.weather.ui.videoplayer.torolib.Cineer;
import com.belronor.android.weather.ui.videoplayer.torolib.OnPlayerStateChangeListener;
import com.belronor.android.weather.ui.videoplayer.torolib.PlaybackException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Custom video player view that handles advertisements
 */
public class WSIVideoPlayerWithAdPlayback extends RelativeLayout
        implements VideoAdPlayer, Handler.Callback, View.OnAttachStateChangeListener, OnPlayerStateChangeListener,
        WSIVideoPlayerTextureView.onPlaybackProgressListener {

    private static final String TAG = WSIVideoPlayerWithAdPlayback.class.getName();

    /**
     * Message id for the once-a-second progress sampling loop run in handleMessage.
     */
    private static final int MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS = 0x1001;

    /**
     * Values of the custom layout attribute, mapped to layout resources in setVideoPlayerLayout.
     */
    private static final int LAYOUT_DEFAULT = 0;
    private static final int LAYOUT_VIDEO_AT_THE_TOP = 1;

    //Controller view for WSIVideoPlayerTextureView.
    private VideoControllerView mVCV;
    private WSIVideoPlayerTextureView mVideoPlayer;
    private View mProgressBarView;
    private View mVideoPlayerBgView;

    //Layout which will contain the ad UI (if any).
    private ViewGroup mAdUiContainer;
    //Helper class for providing information about the current ContentVideo playback state
    private ContentProgressProvider mContentProgressProvider;
    /**
     * Set together with the title and guid by setContentVideoPath; these three form the analytics
     * video id and title.
     */
    private String mContentVideoUrl;
    private String mGuid;
    /**
     * Duration read when the player reports PLAYER_PREPARED; ad and content loads both overwrite
     * it, and both progress providers report not ready while it is 0 or less.
     */
    private long mVideoDuration;
    /**
     * The central routing flag: true while the shared player is showing an ad, false for content.
     */
    private boolean mIsAdDisplayed;
    private String mVideoTitle;

    /**
     * Sets ignore a listener that is already registered; register and unregister lock on the same
     * set that notification iterates.
     */
    private final Set<OnContentCompleteListener> mOnContentCompleteListener = new HashSet<>(2);
    private final Set<OnContentErrorListener> mOnContentErrorListener = new HashSet<>(2);
    private final List<VideoAdPlayerCallback> mAdCallbacks = new ArrayList<>(1);
    private Set<OnPreparedListener> mOnMediaPlayerPreparedListeners = new HashSet<>(1);

    private final Handler mUIHandler = new Handler(this);
    /**
     * Content position captured before an ad, restored by resumeContentAfterAdPlayback;
     * setVideoPlayerPath resets it to 0.
     */
    private long mSavedContentVideoPosition;
    /**
     * Whole percent of content watched, 0 to 100, derived from the per-mille value returned by
     * getProgress.
     */
    private int mPercentagePlayed;
    /**
     * Set by loadAd because loadAd already starts the player, so a following playAd does not start
     * it a second time.
     */
    private boolean mAdHasStarted = false;
    private boolean mVideoAnalyticsSent = false;
    private boolean mPlayingAgainAfterError = false;
    /**
     * Gate for resumeContentAfterAdPlayback. loadAd, playAd, resumeAd, stopAd and startVideo clear
     * it; pauseAd, setVideoPlayerPath and the setter set it.
     */
    private boolean mIsNeedResumeVideoPlayer = true;

    /**
     * Never changed in this class; while true, getProgress would return 0.
     */
    private boolean mDragging = false;
    private int mVideoPlayerLayout;

    public WSIVideoPlayerWithAdPlayback(Context context) {
        this(context, null);
    }

    public WSIVideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WSIVideoPlayerWithAdPlayback(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only the layout resource id is chosen here; inflation waits for onFinishInflate.
        setVideoPlayerLayout(attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Back and Menu close a visible controller and consume the key, so the first press does
        // not leave the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU)
                && mVCV != null
                && mVCV.isShowing()) {
            mVCV.hide();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Fits the view to the video's aspect ratio within the offered size. Example: width 1080
        // with ratio 16/9 gives a height of about 608; if only 500 is available, the width becomes
        // round(500 × 16/9) = 889 and the height stays 500. This needs mVideoPlayer, so it relies
        // on inflation having run.
        int calculatedHeight = Math.round(childWidth / mVideoPlayer.getVideoWidthHeightAspectRatio());
        if (calculatedHeight > childHeight) {
            childWidth = Math.round(childHeight * mVideoPlayer.getVideoWidthHeightAspectRatio());
            childHeight = childHeight;
        } else {
            childWidth = childWidth;
            childHeight = calculatedHeight;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(childWidth,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initVideoPlayerView();
    }

    @Override
    public void onPlayerStateChanged(Cineer player, boolean playWhenReady, int playbackState) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "onPlayerStateChanged() " +
                    "called with: player = [" + player.getClass().getSimpleName() + "], " +
                    "playWhenReady = [" + playWhenReady + "], " +
                    "playbackState = [" + playbackState + "]");
        }

        // Every state change restarts progress sampling; handleMessage keeps the loop running only
        // while content is playing.
        mUIHandler.sendEmptyMessage(MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS);

        switch (playbackState) {
            case Cineer.PLAYER_IDLE:
                Ui.setVisiblityIf(mProgressBarView, GONE);
                Ui.setVisiblityIf(mVideoPlayerBgView, VISIBLE);
                break;
            case Cineer.PLAYER_BUFFERING:
                Ui.setVisiblityIf(mProgressBarView, VISIBLE);
                break;
            case Cineer.PLAYER_PREPARING:
                Ui.setVisiblityIf(mProgressBarView, VISIBLE);
                Ui.setVisiblityIf(mVideoPlayerBgView, VISIBLE);
                break;
            case Cineer.PLAYER_PREPARED:
                // Duration is known only once the media is prepared, which is why both progress
                // providers report not ready before this point.
                mVideoDuration = mVideoPlayer.getDuration();
                doNotifyMediaPlayerPrepared();
                break;
            case Cineer.PLAYER_ENDED:
                // On end, an ad completion goes to the IMA callbacks and a content completion goes
                // to the content listeners. For content, the last sampled percentage is refreshed
                // first.
                Ui.setVisiblityIf(mVideoPlayerBgView, GONE);
                if (!mIsAdDisplayed) {
                    // the progress updates come once a second: the share played is taken at the last position
                    mPercentagePlayed = (int) getProgress() / 10;
                }
                doNotifyVideoCompleted();
                break;
            case Cineer.PLAYER_READY:
                Ui.setVisiblityIf(mProgressBarView, GONE);
                Ui.setVisiblityIf(mVideoPlayerBgView, GONE);
                break;
        }
    }

    @Override
    public boolean onPlayerError(Cineer player, PlaybackException error) {
        logEvent("onError :: video error [" + mContentVideoUrl + "]");
        // Flags the error for shouldAnalyticsBeSkipped. Returning true reports the error as
        // handled to the player.
        mPlayingAgainAfterError = true;
        doNotifyVideoError();
        return true;
    }

    @Override
    public void onPlaybackStarted(long millis) {
        doNotifyVideoPlay();
    }

    @Override
    public void onPlaybackPaused(long millis) {
        doNotifyVideoPause();
    }

    @Override
    public void onPlaybackStopped() {
        doNotifyVideoPause();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS:
                long pos = getProgress();
                // Samples and reschedules only while content is actually playing. Removing pending
                // messages first leaves at most one queued, even though each state change sends
                // one more. Example: 30 s into 120 s gives pos 250, so 25%.
                if (mVideoPlayer.isPlaying() && !mIsAdDisplayed) {
                    mPercentagePlayed = (int) pos / 10;
                    mUIHandler.removeMessages(MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS);
                    mUIHandler.sendEmptyMessageDelayed(MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS, 1000);
                }
                return true;
            default:
                if (AppConfigInfo.DEBUG) {
                    Log.d(TAG, "handleMessage :: unknown message [" + msg.what + "]");
                }
                return false;
        }
    }

    @Override
    public void playAd() {
        // Clearing the resume flag stops resumeContentAfterAdPlayback from jumping back to content
        // while the ad runs.
        mIsNeedResumeVideoPlayer = false;
        disablePlaybackControls();
        // Starts the player only when loadAd has not already started it.
        if (!mAdHasStarted) {
            mIsAdDisplayed = true;
            mVideoPlayer.start();
        }
    }

    @Override
    public void loadAd(String s) {
        mIsAdDisplayed = true;
        mIsNeedResumeVideoPlayer = false;
        mAdHasStarted = true;
        disablePlaybackControls();
        // The ad media replaces the content on the same player. The content position must be saved
        // beforehand, for example via pauseContentForAdPlayback.
        mVideoPlayer.setMedia(Uri.parse(s));
        mVideoPlayer.start();
    }

    @Override
    public void stopAd() {
        mIsAdDisplayed = false;
        mIsNeedResumeVideoPlayer = false;
        mAdHasStarted = false;
        // Clears all ad flags, so later player events are treated as content again.
        mVideoPlayer.stop();
    }

    @Override
    public void pauseAd() {
        // Pausing an ad sets the resume flag, so resumeContentAfterAdPlayback can act while the ad
        // is paused.
        mIsNeedResumeVideoPlayer = true;
        mAdHasStarted = false;
        mVideoPlayer.pause();
    }

    @Override
    public void resumeAd() {
        mIsNeedResumeVideoPlayer = false;
        disablePlaybackControls();
        // Clearing mAdHasStarted makes the playAd call below actually restart the player.
        mAdHasStarted = false;
        playAd();
    }

    @Override
    public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        mAdCallbacks.add(videoAdPlayerCallback);
    }


    @Override
    public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        mAdCallbacks.remove(videoAdPlayerCallback);
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        // Reports not ready unless an ad is showing and its duration is known. VideoProgressUpdate
        // takes the current position and the duration.
        if (!mIsAdDisplayed || mVideoDuration <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(mVideoPlayer.getCurrentPosition(), mVideoDuration);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Sends the watched percentage before the player is released, so leaving the screen still
        // records the view.
        reportPercentagePlayed();
        mVideoPlayer.releasePlayer();
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    public void setVisibilityForProgressView(int visibility) {
        // Sets the spinner and the background cover to the same visibility.
        mProgressBarView.setVisibility(visibility);
        mVideoPlayerBgView.setVisibility(visibility);
    }

    public void registerOnContentCompleteListener(final OnContentCompleteListener listener) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "registerOnContentCompleteListener :: listener = " + listener);
        }

        if (listener == null) {
            // Null is rejected up front, so notification loops never call a null listener.
            throw new IllegalArgumentException("Listener cannot be null");
        }

        synchronized (mOnContentCompleteListener) {
            mOnContentCompleteListener.add(listener);
        }
    }

    public void unRegisterOnContentCompleteListener(final OnContentCompleteListener listener) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "unRegisterOnContentCompleteListener :: listener = " + listener);
        }

        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        synchronized (mOnContentCompleteListener) {
            mOnContentCompleteListener.remove(listener);
        }
    }

    public void registerOnContentErrorListener(final OnContentErrorListener listener) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "registerOnContentErrorListener :: listener = " + listener);
        }

        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        synchronized (mOnContentErrorListener) {
            mOnContentErrorListener.add(listener);
        }
    }

    public void unRegisterOnContentErrorListener(final OnContentErrorListener listener) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "unRegisterOnContentErrorListener :: listener = " + listener);
        }

        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        synchronized (mOnContentErrorListener) {
            mOnContentErrorListener.remove(listener);
        }
    }

    public void registerOnMediaPlayerPreparedListener(final OnPreparedListener listener) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "registerOnMediaPlayerPreparedListener :: listener = " + listener);
        }

        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        synchronized (mOnMediaPlayerPreparedListeners) {
            mOnMediaPlayerPreparedListeners.add(listener);
        }
    }

    public void unregisterOnMediaPlayerPreparedListener(final OnPreparedListener listener) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "unregisterOnMediaPlayerPreparedListener :: listener = " + listener);
        }

        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }

        synchronized (mOnMediaPlayerPreparedListeners) {
            mOnMediaPlayerPreparedListeners.remove(listener);
        }
    }

    public void setContentVideoPath(String videoPath, String videoTitle, String guid) {
        // Reports the previous video before its url, title and guid are overwritten, then resets
        // the counters for the new one.
        reportAndResetAnalyticsEvent();
        mContentVideoUrl = videoPath;
        mVideoTitle = videoTitle;
        mGuid = guid;
        setVideoPlayerPath(videoPath);
    }

    public void setVideoPlayerPath(String videoPath) {
        // A new source starts from 0 and allows the next resumeContentAfterAdPlayback to run.
        mIsNeedResumeVideoPlayer = true;
        mSavedContentVideoPosition = 0L;
        mVideoPlayer.setMedia(Uri.parse(videoPath));
    }

    public void savePosition() {
        mSavedContentVideoPosition = mVideoPlayer.getCurrentPosition();
    }

    public void pauseContentForAdPlayback() {
        // Saves the content position before pausing so resumeContentAfterAdPlayback can seek back
        // to it after the ad.
        mSavedContentVideoPosition = mVideoPlayer.getCurrentPosition();
        mVideoPlayer.pause();
        disablePlaybackControls();
    }

    public void resumeContentAfterAdPlayback() {
        // Acts only with a non-empty content url and the resume flag set. The flag is cleared at
        // once, so repeated calls resume only once. It stops the sampling loop, leaves ad mode and
        // reattaches the controls before seeking to the saved position.
        if (mContentVideoUrl != null && !mContentVideoUrl.isEmpty() && mIsNeedResumeVideoPlayer) {
            mUIHandler.removeMessages(MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS);
            mIsNeedResumeVideoPlayer = false;
            mIsAdDisplayed = false;
            enablePlaybackControls();
            mVideoPlayer.start(mSavedContentVideoPosition);
        }
    }

    public void startVideo() {
        // Does nothing until a content url is set. It clears the resume flag so a later
        // resumeContentAfterAdPlayback does not restart playback.
        if (mContentVideoUrl != null && !mContentVideoUrl.isEmpty()) {
            mUIHandler.removeMessages(MSG_UPDATE_MEDIA_CONTROLLER_PROGRESS);
            mIsNeedResumeVideoPlayer = false;
            mVideoPlayer.start();
        }
    }

    public ViewGroup getAdUiContainer() {
        return mAdUiContainer;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return mContentProgressProvider;
    }

    public void setStartVideoCallback(VideoStartDelegate videoStartDelegate) {
        mVCV.setStartVideoCallback(videoStartDelegate);
    }

    public void setSavedContentVideoPosition(int savedContentVideoPosition) {
        // The int widens into the long field; the next resumeContentAfterAdPlayback seeks here.
        mSavedContentVideoPosition = savedContentVideoPosition;
    }

    public WSIVideoPlayerTextureView getVideoPlayerView() {
        return mVideoPlayer;
    }

    public void setIsNeedResumeVideoPlayer(boolean mIsNeedResumeVideoPlayer) {
        this.mIsNeedResumeVideoPlayer = mIsNeedResumeVideoPlayer;
    }

    public boolean isIsNeedResumeVideoPlayer() {
        return mIsNeedResumeVideoPlayer;
    }

    private void reportAndResetAnalyticsEvent() {
        // Reports first, because the reset below would erase the percentage and the sent flag.
        reportPercentagePlayed();
        mVideoAnalyticsSent = false;
        mPercentagePlayed = 0;
        mPlayingAgainAfterError = false;
    }

    private long getProgress() {
        // Returns per-mille, 0 to 1000, and 0 when the duration is not yet known. The 1000L factor
        // makes the multiplication long before dividing.
        if (mVideoPlayer == null || mDragging) {
            return 0;
        }
        long position = mVideoPlayer.getCurrentPosition();
        long duration = mVideoPlayer.getDuration();
        long pos = 0;
        if (duration > 0) {
            // use long to avoid overflow
            pos = 1000L * position / duration;
        }
        return pos;
    }

    /**
     * Initialize video player view
     */
    private void initVideoPlayerView() {
        // Starts in content mode until an ad call switches modes.
        mIsAdDisplayed = false;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this view adds the inflated children directly, so the lookups below find
        // the player, controller holder, ad container and overlays.
        View v = inflater.inflate(mVideoPlayerLayout, this, true);

        mVideoPlayer = (WSIVideoPlayerTextureView) v.findViewById(R.id.video_player);

        mVCV =
                new VideoControllerView(getContext());
        // The controller is anchored in the holder and linked both ways with the player.
        mVCV.setAnchorView((ViewGroup) v.findViewById(R.id.video_player_media_controller_holder));
        mVCV.setMediaPlayer(mVideoPlayer);
        mVideoPlayer.setMediaControllerView(mVCV);

        //Layout which will contain the ad UI (if any)
        mAdUiContainer = (ViewGroup) v.findViewById(R.id.ad_ui_container);
        mProgressBarView = v.findViewById(R.id.video_player_progress_bar);
        mVideoPlayerBgView = v.findViewById(R.id.video_player_bg_view);

        // Creating the content to SDK mContentProgressProvider
        mContentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // Mirror of getAdProgress: content progress is not ready while an ad is showing or
                // the duration is unknown.
                if (mIsAdDisplayed || mVideoDuration <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(mVideoPlayer.getCurrentPosition(), mVideoDuration);
            }
        };

        // Player state and progress events return to this view, which routes them by
        // mIsAdDisplayed.
        mVideoPlayer.setPlayerStateChangeListener(this);
        mVideoPlayer.setOnPlaybackProgressListener(this);

        // Registers for detach so analytics are reported and the player released when the view
        // leaves the window.
        addOnAttachStateChangeListener(this);

    }

    private void doNotifyVideoCompleted() {
        // The same ended event means ad completion or content completion depending on the current
        // mode.
        if (mIsAdDisplayed) {
            for (VideoAdPlayerCallback adCallback : mAdCallbacks) {
                adCallback.onEnded();
            }
        } else {
            synchronized (mOnContentCompleteListener) {
                for (OnContentCompleteListener listener : mOnContentCompleteListener) {
                    listener.onContentComplete();
                }
            }
        }
    }

    private void doNotifyVideoError() {
        // Errors follow the same split: ad callbacks in ad mode, content error listeners
        // otherwise.
        if (mIsAdDisplayed) {
            for (VideoAdPlayerCallback adCallback : mAdCallbacks) {
                adCallback.onError();
            }
        } else {
            synchronized (mOnContentErrorListener) {
                for (OnContentErrorListener listener : mOnContentErrorListener) {
                    listener.onContentError();
                }
            }
        }
    }

    private void doNotifyVideoResume() {
        // Resume, pause and play events are forwarded only in ad mode; content has no listener for
        // them here.
        if (mIsAdDisplayed) {
            for (VideoAdPlayerCallback adCallback : mAdCallbacks) {
                adCallback.onResume();
            }
        }
    }

    private void doNotifyVideoPause() {
        if (mIsAdDisplayed) {
            for (VideoAdPlayerCallback adCallback : mAdCallbacks) {
                adCallback.onPause();
            }
        }
    }

    private void doNotifyMediaPlayerPrepared() {
        // Sent in both modes with the duration just read, so listeners also hear about ad media
        // being prepared.
        for (OnPreparedListener listener : mOnMediaPlayerPreparedListeners) {
            listener.onPrepared(mVideoDuration);
        }
    }

    private void doNotifyVideoPlay() {
        if (mIsAdDisplayed) {
            for (VideoAdPlayerCallback adCallback : mAdCallbacks) {
                adCallback.onPlay();
            }
        }
    }

    private void logEvent(String message) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, message);
        }
    }

    private void reportPercentagePlayed() {
        if (!shouldAnalyticsBeSkipped()) {
            // The context must be a MasterActivity; any other context makes this cast throw. The
            // id is guid|url when a guid is set, for example "abc|video", and the url alone
            // otherwise.
            WSIApp app = ((MasterActivity) getContext()).getWSIApp();
            String videoId = TextUtils.isEmpty(mGuid) ? mContentVideoUrl : mGuid + "|" + mContentVideoUrl;
            app.getAnalyticsProvider().onVideoPlayed(videoId, mVideoTitle, mPercentagePlayed);
            mVideoAnalyticsSent = true;
        }
    }

    private boolean shouldAnalyticsBeSkipped() {
        // && binds tighter than ||, so reporting is skipped when an ad is showing, the report is
        // already sent or no url exists. It is also skipped when all three hold: the percentage is
        // 0, the duration is at least 0, and an error occurred.
        return mIsAdDisplayed // Content video is moved to the background
                || mVideoAnalyticsSent // has been sent
                || TextUtils.isEmpty(mContentVideoUrl) // No video source
                || mPercentagePlayed == 0
                && mVideoDuration >= 0
                && mPlayingAgainAfterError;
    }

    private void setVideoPlayerLayout(AttributeSet attrs) {
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.WSIVideoPlayerWithAdPlayback,
                0, 0);
        // A missing attribute means the default layout.
        int layoutType = ta.getInt(R.styleable.WSIVideoPlayerWithAdPlayback_layout, LAYOUT_DEFAULT);
        switch (layoutType) {
            case LAYOUT_DEFAULT:
                mVideoPlayerLayout = R.layout.video_player_with_advertising;
                break;
            case LAYOUT_VIDEO_AT_THE_TOP:
                mVideoPlayerLayout = R.layout.video_player_with_advertising_player_at_the_top;
                break;
        }

        // The TypedArray must be recycled once the value has been read.
        ta.recycle();
    }

    private void disablePlaybackControls() {
        // Hides the controller and removes its anchor while ads play.
        mVCV.hide();
        mVCV.setAnchorView(null);
    }

    private void enablePlaybackControls() {
        // Calls disable first so the controller is hidden and unanchored before it is reanchored
        // to the holder.
        disablePlaybackControls();
        mVCV.setAnchorView((ViewGroup) findViewById(R.id.video_player_media_controller_holder));
    }

}
