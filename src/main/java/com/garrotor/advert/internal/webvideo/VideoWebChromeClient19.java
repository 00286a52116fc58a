/*
 * Fullscreen video provider with the same show flow as VideoWebChromeClient11_15: store the custom
 * view and callback, start the fullscreen activity, and hand the view over when asked. Hiding here
 * does not touch any views; instead removeFullscreenVideoView detaches the custom view before
 * ending fullscreen through the chrome client. Pausing uses reflection on a Chromium video class.
 */
package com.garrotor.advert.internal.webvideo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.garrotor.advert.AdActivity;
import com.garrotor.advert.internal.Activities;
import com.garrotor.advert.internal.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <p>
 * Video playback support in a WebView for Android API 19+
 * </p>
 *
 */
public class VideoWebChromeClient19 implements VideoWebChromeClientProvider {
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private VideoWebChromeClient webChromeClient;

    public VideoWebChromeClient19(VideoWebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
    }

	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        Logger.logDebug("VideoWebChromeClient - API 19+ - onShowCustomView");
        
		if (view instanceof FrameLayout) {
			// An active callback means fullscreen is already open. The request ends it through the
			// chrome client, and the new view is not shown.
			if (this.customViewCallback != null) {
				// end previous fullscreen if abandoned
				this.webChromeClient.onHideCustomView();
			} else {

				// save data of the video player
				this.customView = view;
				this.customViewCallback = callback;

				// open activity
				VideoWebView webView = this.webChromeClient.getVideoWebView();
				// The activity is started from the web view's activity context. Its data wraps the
				// chrome client, which the activity uses to reach addFullscreenVideoView.
				Intent intent = AdActivity.createIntent(webView.getContext(), Activities.FULLSCREEN_VIDEO_ACTIVITY, new FullscreenVideoActivity.FullscreenVideoActivityData(this.webChromeClient), false);
				webView.getActivityContext().startActivity(intent);
			}
		}
	}

	@Override
	public void onHideCustomView() {
        Logger.logDebug("VideoWebChromeClient - API 19+ - onHideCustomView");
        
		// Callbacks whose class name contains ".chromium." are not called. Both fields are cleared
		// regardless.
		if (this.customViewCallback != null && !this.customViewCallback.getClass().getName().contains(".chromium.")) {
			this.customViewCallback.onCustomViewHidden();
		}

		this.customView = null;
		this.customViewCallback = null;
	}

	@Override
	public boolean addFullscreenVideoView(FullscreenVideoActivity fullscreen) {
        Logger.logDebug("VideoWebChromeClient - API 19+ - addFullscreenVideoView");
        
        boolean added;
        // Needs a stored view with no parent and returns false otherwise, for example after
        // onHideCustomView has cleared customView.
        if (this.customView != null && this.customView.getParent() == null) {
            this.webChromeClient.getVideoWebView().setFullscreenActivityContext(fullscreen.getActivity());
            fullscreen.setVideoView(this.customView);
            added = true;
        } else {
            added = false;
        }
        
        return added;
	}

	@Override
	public void removeFullscreenVideoView() {
        Logger.logDebug("VideoWebChromeClient - API 19+ - removeFullscreenVideoView");
        
        if (this.customView != null) {
            // Only the custom view is removed from its parent, before the chrome client runs the
            // hide and its listener notification.
            ViewParent viewParent = this.customView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(this.customView);
            }
        }
        this.webChromeClient.onHideCustomView();
	}

	@Override
	public void pauseFullscreenVideoView() {
        Logger.logDebug("VideoWebChromeClient - API 19+ - pauseFullscreenVideoView");
        
        if (this.customView != null) {
            View videoView = ((FrameLayout) this.customView).getFocusedChild();
            try {
                // The focused child is expected to be a ContentVideoView.VideoSurfaceView. Its
                // enclosing-instance field this$0 holds the ContentVideoView whose public pause
                // method is invoked. Any reflection failure, including a child of another class,
                // is logged and ignored.
                Class<?> videoClass = Class.forName("com.android.org.chromium.content.browser.ContentVideoView$VideoSurfaceView");
                Field f = videoClass.getDeclaredField("this$0");
                f.setAccessible(true);
                videoClass = f.getType();
                Method m = videoClass.getMethod("pause");
                m.invoke(f.get(videoView));
            } catch (Exception ex) {
                Logger.logWarning("Failed to pause fullscreen video. Not instance of ContentVideoView!?", ex);
            }
        }
	}

	@Override
	public void showFullscreenMediaControls() {
        // Only logs; this path shows no controls.
        Logger.logDebug("VideoWebChromeClient - API 19+ - showFullscreenMediaControls");
	}
}
