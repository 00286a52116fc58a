/*
 * Fullscreen video provider that keeps the WebView's custom video view and its callback, then
 * starts the fullscreen video activity. When that activity asks through addFullscreenVideoView,
 * the provider hands it the stored view. Hiding detaches the view, strips listeners from its
 * focused child by reflection and fires the callback. Pausing reaches the platform video object
 * through reflection on framework classes, and a failure only logs a warning.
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
 * Video playback support in a WebView for Android API 11-15
 * 
 * 
 */
public class VideoWebChromeClient11_15 implements VideoWebChromeClientProvider {
    /**
     * Non-null from an accepted show request until onHideCustomView. A non-null callback marks
     * fullscreen as in progress.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private VideoWebChromeClient webChromeClient;

    public VideoWebChromeClient11_15(VideoWebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        Logger.logDebug("VideoWebChromeClient - API 11-18 - onShowCustomView");
        
        // Views that are not FrameLayouts are ignored: nothing is stored and no activity starts.
        if (view instanceof FrameLayout) {
            // A second request while one is active ends the active one through the chrome client,
            // which also resets its flag and listeners. The new view is not shown.
            if (this.customViewCallback != null) {
                // end previous fullscreen if abandoned
                this.webChromeClient.onHideCustomView();
            } else {

                // save data of the video player
                this.customView = view;
                this.customViewCallback = callback;

                // open activity
                VideoWebView webView = this.webChromeClient.getVideoWebView();
                // The intent data wraps the chrome client, so the activity can call back into
                // addFullscreenVideoView. The activity is started from the web view's activity
                // context.
                Intent intent = AdActivity.createIntent(webView.getContext(),
                        Activities.FULLSCREEN_VIDEO_ACTIVITY,
                        new FullscreenVideoActivity.FullscreenVideoActivityData(this.webChromeClient), false);
                webView.getActivityContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onHideCustomView() {

        Logger.logDebug("VideoWebChromeClient - API 11-18 - onHideCustomView");
        
        // The focused child is captured before the parent is emptied, because its listeners are
        // cleared afterwards. removeAllViews empties whatever parent the custom view currently
        // has.
        if (this.customView != null) {
            // Remove the video view from its parent and clear the listeners
            // of its focused child before calling the callback.
            View view = ((FrameLayout) this.customView).getFocusedChild();
            ViewParent viewParent = this.customView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeAllViews();
            }
            if (view != null) {
                Reflection.clearViewListenerInfo(view);
            }
        }
        // The callback is skipped when its class name contains ".chromium.". Either way the state
        // is cleared, so the next request can start fullscreen again.
        if (this.customViewCallback != null
        // skip Chromium implementations
                && !this.customViewCallback.getClass().getName().contains(".chromium.")) {
            this.customViewCallback.onCustomViewHidden();
        }
        this.customView = null;
        this.customViewCallback = null;
    }

    @Override
    public boolean addFullscreenVideoView(FullscreenVideoActivity fullscreen) {
        Logger.logDebug("VideoWebChromeClient - API 11-18 - addFullscreenVideoView");
        boolean added;
        // Only a stored view with no parent is attached. The web view's fullscreen activity
        // context is set to that activity first.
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
        Logger.logDebug("VideoWebChromeClient - API 11-18 - removeFullscreenVideoView");
        // Goes through the chrome client rather than straight to onHideCustomView, so the
        // fullscreen flag and listeners are updated as well.
        this.webChromeClient.onHideCustomView();
    }

    @Override
    public void pauseFullscreenVideoView() {
        Logger.logDebug("VideoWebChromeClient - API 11-18 - pauseFullscreenVideoView");
        if (this.customView != null) {
            View videoView = ((FrameLayout) this.customView).getFocusedChild();
            try {
                // Loads the framework's VideoSurfaceView inner class and reads its
                // enclosing-instance field this$0 from the focused child. It then calls the public
                // pause method found on the superclass of that field's type. A missing class,
                // field or method, or a child of another type, ends in the logged warning.
                Class<?> videoClass = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView");
                Field f = videoClass.getDeclaredField("this$0");
                f.setAccessible(true);
                videoClass = f.getType().getSuperclass();
                Method m = videoClass.getMethod("pause");

                m.invoke(f.get(videoView));
            } catch (Exception ex) {
                Logger.logWarning("Failed to pause fullscreen video. Not instance of HTML5VideoView!?", ex);
            }
        }
    }

    @Override
    public void showFullscreenMediaControls() {
    }
}
