/*
 * Fullscreen video provider for a custom view whose focused child is a VideoView. It registers
 * itself on that VideoView as prepared, completion and error listener, then starts the fullscreen
 * video activity. When the view is handed over, it attaches a MediaController created for that
 * activity. Once the video is prepared, the chrome client's loading spinner is removed and the
 * controls are shown. Completion is forwarded to the chrome client's completion listener, while
 * pause and show-controls act directly on the stored VideoView and MediaController.
 */
package com.garrotor.advert.internal.webvideo;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garrotor.advert.AdActivity;
import com.garrotor.advert.internal.Activities;
import com.garrotor.advert.internal.Logger;

/**
 * Video playback support in a WebView for Android API < 11
 * 
 * 
 */
public class VideoWebChromeClient8 implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, VideoWebChromeClientProvider {

    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private VideoWebChromeClient webChromeClient;

    /**
     * Set only when the focused child is a VideoView, and cleared with the rest of the state in
     * onHideCustomView.
     */
    private VideoView videoView;
    /**
     * Created in fixFullscreenMediaControls once the view is attached to the activity; null before
     * that.
     */
    private MediaController mediaController;

    public VideoWebChromeClient8(VideoWebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        Logger.logDebug("VideoWebChromeClient - API <11 - onShowCustomView");

        if (view instanceof FrameLayout) {
            // An active callback means fullscreen is already open, so this request only ends it
            // through the chrome client.
            if (this.customViewCallback != null) {
                // end previous fullscreen if abandoned
                this.webChromeClient.onHideCustomView();
            } else {
                // save data of the video player
                this.customView = view;
                this.customViewCallback = callback;

                View videoViewView = ((FrameLayout) view).getFocusedChild();

                // The listeners are set before the activity starts, so prepare, completion and
                // error events during fullscreen reach this provider.
                if (videoViewView instanceof VideoView) {
                    videoView = (VideoView) videoViewView;
                    videoView.setOnPreparedListener(this);
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);

                    // open activity
                    VideoWebView webView = this.webChromeClient.getVideoWebView();
                    Intent intent = AdActivity.createIntent(webView.getContext(),
                            Activities.FULLSCREEN_VIDEO_ACTIVITY, new FullscreenVideoActivity.FullscreenVideoActivityData(
                                    this.webChromeClient), false);
                    webView.getActivityContext().startActivity(intent);

                } else {
                    // For any other child, this provider's own hide releases the view and callback
                    // just stored, and no activity opens.
                    this.onHideCustomView();
                    Logger.logWarning("Failed to show fullscreen video. Not instance of VideoView!?");
                }
            }
        }
    }

    @Override
    public void onHideCustomView() {
        Logger.logDebug("VideoWebChromeClient - API <11 - onHideCustomView");

        // The callback is skipped for class names containing ".chromium.". All four fields are
        // cleared either way.
        if (this.customViewCallback != null
        // skip Chromium implementations
                && !this.customViewCallback.getClass().getName().contains(".chromium.")) {
            this.customViewCallback.onCustomViewHidden();
        }

        this.customView = null;
        this.customViewCallback = null;
        this.videoView = null;
        this.mediaController = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Removes the spinner handed out by getVideoLoadingProgressView, then shows the controls.
        // The controls only appear if addFullscreenVideoView already created them; otherwise a
        // warning is logged.
        webChromeClient.destroyVideoLoadingProgressView();
        this.showFullscreenMediaControls();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled, so MediaPlayer then calls onCompletion,
        // which forwards it to the chrome client's listener.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The listener is read from the chrome client at completion time, so one set after
        // fullscreen started is still used. A null listener means nothing is forwarded.
        MediaPlayer.OnCompletionListener listener = this.webChromeClient.getOnCompletionListener();
        if (listener != null) {
            listener.onCompletion(mp);
        }
    }

    @Override
    public boolean addFullscreenVideoView(FullscreenVideoActivity activity) {
        Logger.logDebug("VideoWebChromeClient - API <11 - addFullscreenVideoView");

        boolean added;
        // Only a stored view without a parent is attached, and the controls are then bound to the
        // activity.
        if (this.customView != null && this.customView.getParent() == null) {
            activity.setVideoView(this.customView);
            this.fixFullscreenMediaControls(activity);
            added = true;
        } else {
            added = false;
        }

        return added;
    }

    @Override
    public void removeFullscreenVideoView() {
        Logger.logDebug("VideoWebChromeClient - API <11 - removeFullscreenVideoView");

        if (this.customView != null) {
            // Detaches the custom view first. The chrome client's hide then calls onHideCustomView
            // here, which clears every field.
            ViewParent viewParent = this.customView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(this.customView);
            }
        }
        this.webChromeClient.onHideCustomView();
    }

    @Override
    public void pauseFullscreenVideoView() {
        Logger.logDebug("VideoWebChromeClient - API <11 - pauseFullscreenVideoView");

        if (videoView != null) {
            videoView.pause();
        } else {
            Logger.logWarning("Failed to pause fullscreen video. VideoView is null!?");
        }
    }

    @Override
    public void showFullscreenMediaControls() {
        Logger.logDebug("VideoWebChromeClient - API <11 - showFullscreenMediaControls");

        if (mediaController != null) {
            mediaController.show();
        } else {
            Logger.logWarning("Failed to show fullscreen media controls.");
        }
    }

    // Attach a media controller bound to the fullscreen activity
    private void fixFullscreenMediaControls(FullscreenVideoActivity activity) {
        Logger.logDebug("VideoWebChromeClient - API <11 - fixFullscreenMediaControls");

        if (videoView != null) {
            // The MediaController uses the fullscreen activity as its context and replaces any
            // controller the VideoView had.
            mediaController = new MediaController(activity.getActivity());
            videoView.setMediaController(mediaController);
        } else {
            Logger.logWarning("Failed to fix fullscreen media controls. VideoView is null!?");
        }
    }
}
