/*
 * Plays one content video with IMA ads around it. The constructor registers itself with the player
 * as its content-complete listener and start delegate, builds an AdsLoader, and then either
 * requests ads or starts the content. Each ad request builds a fresh display container and
 * AdsRequest around the player. The loader answers through onAdsManagerLoaded, which initialises
 * an AdsManager. That manager's events pause the content, track mIsAdPlaying and finally hand
 * playback back by pointing the player at mVideoUrl and resuming. Errors from the loader or the
 * manager take the same resume path, and requestAds sends nothing while mActiveRequest is set or
 * mIsAdPlaying is true.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.weather.ui.videoplayer.OnContentCompleteListener;
import com.belronor.android.weather.ui.videoplayer.VideoStartDelegate;
import com.belronor.android.weather.ui.videoplayer.WSIVideoPlayerWithAdPlayback;

/**
 * Handle ads and video playback.
 * 
 */
class VideoPlayerController implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener,
        AdEvent.AdEventListener, OnContentCompleteListener, VideoStartDelegate {

    private static final String TAG = VideoPlayerController.class.getName();

    private AdsLoader mAdsLoader;

    private AdsManager mAdsManager;

    /**
     * Starts true so the first start asks for an ad; cleared whenever a request is actually sent,
     * and set again only through setAdRequestNeeded.
     */
    private boolean mAdRequestNeeded = true;

    private AdDisplayContainer mAdDisplayContainer;

    private String mAdUrl;

    private WSIVideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback;

    private boolean mIsAdPlaying;

    /**
     * Non-null from the moment a request is dispatched until the first ad event or ad error
     * arrives; while it is set, requestAds does nothing.
     */
    private AdsRequest mActiveRequest;

    /**
     * Content URL the player is pointed back at whenever ads finish or fail, so it must hold the
     * content, not the ad.
     */
    private String mVideoUrl;

    private long mStartVideoPosition;

    private ImaSdkFactory mSdkFactory;

    /**
     * With startVideoOnCreate false nothing plays until the player calls startVideo; a positive
     * startPositionMs is handed to the player as an int millisecond position before anything
     * starts.
     */
    VideoPlayerController(WSIVideoPlayerWithAdPlayback videoPlayer, String adUrl, String contentUrl,
            String videoTitle, String videoGuid, long startPositionMs, boolean startVideoOnCreate) {

        mVideoPlayerWithAdPlayback = videoPlayer;
        // The player reports content end through onContentComplete and routes its own starts
        // through startVideo below.
        videoPlayer.registerOnContentCompleteListener(this);
        videoPlayer.setStartVideoCallback(this);
        videoPlayer.setIsNeedResumeVideoPlayer(false);
        mVideoUrl = contentUrl;
        mAdUrl = adUrl;
        mIsAdPlaying = false;
        mStartVideoPosition = startPositionMs;
        if (mStartVideoPosition > 0) {
            mAdRequestNeeded = true;
            videoPlayer.setSavedContentVideoPosition((int) mStartVideoPosition);
        }
        setContentVideoTitleGuid(contentUrl, videoTitle, videoGuid);
        // Must run before requestAds further down, which needs the mAdsLoader and mSdkFactory
        // created here.
        initAdsLoader(videoPlayer.getContext());
        if (startVideoOnCreate) {
            // mAdRequestNeeded is still true at this point, so the choice rests on the ad URL; for
            // example, an empty or null adUrl starts the content directly with no ad.
            if (mAdRequestNeeded && !TextUtils.isEmpty(adUrl)) {
                requestAds();
            } else {
                videoPlayer.startVideo();
            }
        }
    }

    WSIVideoPlayerWithAdPlayback getVideoPlayerWithAdPlayback() {
        return mVideoPlayerWithAdPlayback;
    }

    AdsManager getAdsManager() {
        return mAdsManager;
    }

    /** record the fact that we need to request an ad from the 
     *  ad server the next time the video is started
     */
    public void setAdRequestNeeded(boolean needed) {
        mAdRequestNeeded = needed;
    }

    /** whether an ad is currently playing
     */
    public boolean isAdPlaying() {
        return mIsAdPlaying;
    }

    /**
     * update the content title and guid
     * 
     * @param contentVideoPath
     *            - new video path
     * @param contentTitle
     *            - new video title
     * @param contentGuid
     *            - new video guid
     */
    void setContentVideoTitleGuid(String contentVideoPath, String contentTitle,
            String contentGuid) {
        mVideoUrl = contentVideoPath;
        mVideoPlayerWithAdPlayback.setContentVideoPath(contentVideoPath, contentTitle, contentGuid);
    }

    /**
     * Set the URL of the video that would be played next time the video player
     * is ready
     */
    void setVideoPath(String contentUrl) {
        // Unlike setContentVideoTitleGuid, this only changes the URL used when ads hand back to
        // content; the player itself is not told.
        mVideoUrl = contentUrl;
    }

    void savePosition() {
        mVideoPlayerWithAdPlayback.savePosition();
    }

    public void requestAds() {
        requestAds(mAdUrl);
    }

    // Requests an ad if one is still needed; returns true when the ad request
    // takes over starting the playback
    @Override
    public boolean startVideo() {
        boolean adRequested = false;

        // The flag is cleared before requesting, so a second call from the player returns false
        // and the player starts content itself.
        if (mAdRequestNeeded) {
            mAdRequestNeeded = false;
            requestAds();
            adRequested = true;
        }

        return adRequested;
    }

    // Ad Apis
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Clearing the pending request lets a later requestAds go through; content then resumes
        // from mVideoUrl as if the ads had ended.
        mActiveRequest = null;
        mIsAdPlaying = false;
        mVideoPlayerWithAdPlayback.setVideoPlayerPath(mVideoUrl);
        mVideoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
    }

    @Override
    public void onContentComplete() {
        // Tells the IMA loader that content has ended, so any post-roll ads can be played.
        mAdsLoader.contentComplete();
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // Initialize the ads manager
        mAdsManager = adsManagerLoadedEvent.getAdsManager();
        // Listeners are attached before init; LOADED then triggers start in onAdEvent.
        mAdsManager.addAdErrorListener(this);
        mAdsManager.addAdEventListener(this);
        mAdsManager.init();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        // An event of any type counts as the answer to the pending request.
        mActiveRequest = null;  // this request is no longer active
        switch (adEvent.getType()) {
            case LOADED:
                if (mAdsManager != null)
                    mAdsManager.start();
                break;
            case STARTED:
                mIsAdPlaying = true;
                break;
            case CONTENT_PAUSE_REQUESTED:
                if (mVideoPlayerWithAdPlayback != null)
                    mVideoPlayerWithAdPlayback.pauseContentForAdPlayback();
                break;
            case CONTENT_RESUME_REQUESTED:
                mActiveRequest = null;
                mIsAdPlaying = false;
                // The player was showing the ad, so its path is reset to the content URL before
                // content resumes, and any touch listener on the player is removed.
                mVideoPlayerWithAdPlayback.setVideoPlayerPath(mVideoUrl);
                mVideoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
                removePlayPauseOnAdTouch();
                break;
            case PAUSED:
                mIsAdPlaying = false;
                break;
            case RESUMED:
                mIsAdPlaying = true;
                break;
            case LOG:
                if (AppConfigInfo.DEBUG) {
                    Log.d(TAG, "onAdEvent :: LOG " + adEvent.getAdData());
                }
                // An ad load failure reported only as a LOG event is handled like completion: the
                // manager is destroyed and content resumes; with no manager, nothing happens.
                if ("adLoadError".equals(adEvent.getAdData().get("type"))) {
                    // resume video playback and detach this ad Manager
                    if (mAdsManager != null) {
                        mAdsManager.destroy();
                        mAdsManager = null;
                        mIsAdPlaying = false;
                        mVideoPlayerWithAdPlayback.setVideoPlayerPath(mVideoUrl);
                        mVideoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
                    }
                }
                break;
            case ALL_ADS_COMPLETED:
                // Destroying and nulling the manager means later LOADED or load-error events find
                // no manager and do nothing.
                if (mAdsManager != null) {
                    mAdsManager.destroy();
                    mAdsManager = null;
                    mIsAdPlaying = false;
                    mVideoPlayerWithAdPlayback.setVideoPlayerPath(mVideoUrl);
                    mVideoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
                }
                break;
            default:
                if (AppConfigInfo.DEBUG) {
                    Log.d(TAG, "onAdEvent :: unknown state [" + adEvent.getType() + "]");
                }
                break;
        }
    }

    // Internal methods
    private void requestAds(String adTagUrl) {
        // Guards against duplicates; for example, a call while an earlier request awaits its first
        // event, or while an ad plays, only logs in debug builds.
        if (mActiveRequest == null && !mIsAdPlaying) {
            mAdRequestNeeded = false;
            // signal both content and ad sdk finished
            mAdsLoader.contentComplete();

            // Create the ads request.
            mAdDisplayContainer = mSdkFactory.createAdDisplayContainer();
            // A new container for each request binds the player as the ad player and the player's
            // UI container as the place for ad controls.
            mAdDisplayContainer.setPlayer(mVideoPlayerWithAdPlayback);
            mAdDisplayContainer.setAdContainer(mVideoPlayerWithAdPlayback.getAdUiContainer());
            mActiveRequest = mSdkFactory.createAdsRequest();
            mActiveRequest.setAdDisplayContainer(mAdDisplayContainer);
            // The progress provider lets IMA time mid-roll ads against the content's playback
            // position.
            mActiveRequest.setContentProgressProvider(
                    mVideoPlayerWithAdPlayback.getContentProgressProvider());
            // The answer arrives through onAdsManagerLoaded, or through onAdError on failure.
            mActiveRequest.setAdTagUrl(adTagUrl);

            //dispatch request
            mAdsLoader.requestAds(mActiveRequest);
        } else if (AppConfigInfo.DEBUG) {
            Log.w(TAG, "requestAds :: redundant request called");
        }
    }

    @Deprecated
    private void setPlayPauseOnAdTouch() {
        mVideoPlayerWithAdPlayback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // check if ad is being played and pause it else play a block which is paused
                    if (mIsAdPlaying) {
                        mAdsManager.pause();
                    } else {
                        mAdsManager.resume();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void removePlayPauseOnAdTouch() {
        // A null listener drops any touch handling set on the player during ads.
        mVideoPlayerWithAdPlayback.setOnTouchListener(null);
    }

    private void initAdsLoader(Context context) {
        // Create an AdsLoader.
        mSdkFactory = ImaSdkFactory.getInstance();
        // One loader lives for the controller's lifetime; every request and every contentComplete
        // goes through it, and its errors reach onAdError.
        mAdsLoader = mSdkFactory.createAdsLoader(context);
        // Add listeners for when ads are loaded and for errors.
        mAdsLoader.addAdErrorListener(this);
        mAdsLoader.addAdsLoadedListener(this);
    }
}//END: class VideoPlayerController
