/*
 * Stops and releases a platform inline HTML5 video that belongs to a given VideoWebView by
 * reaching hidden static player state through reflection. The constructor resolves the proxy
 * class, its web view field and the getWebView method once. process reads the current static proxy
 * and checks that it points at this view. If it does, process pauses, resets and releases the
 * video view, then clears the static proxy. Every exception is caught, so process returns without
 * throwing on platforms that lack these members.
 */
package com.garrotor.advert.internal.webvideo;

import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VideoWebViewCleanMemoryAPI11_18 implements VideoWebViewTask {
    /**
     * Resolved once in the constructor; they stay null if a lookup there fails, and then
     * matchesWebView returns false.
     */
    private Class<?> viewProxyClass;
    private Field webViewField;
    private Method getWebViewMethod;

    public VideoWebViewCleanMemoryAPI11_18() {
        try {
            viewProxyClass = Class.forName("android.webkit.HTML5VideoViewProxy");
            webViewField = viewProxyClass.getDeclaredField("mWebView");
            // The field is private, so access checks are turned off before it is read.
            webViewField.setAccessible(true);
            getWebViewMethod = Class.forName("android.webkit.WebViewClassic").getDeclaredMethod("getWebView");
        } catch (Exception e) {}
    }

    @Override
    public void process(VideoWebView webView) {
        try {
            Class<?> videoViewClass = Class.forName("android.webkit.HTML5VideoView");
            Class<?> videoPlayerClass = Class.forName("android.webkit.HTML5VideoViewProxy$VideoPlayer");

            // check current proxy
            Field proxyField = videoPlayerClass.getDeclaredField("mCurrentProxy");
            proxyField.setAccessible(true);
            // Static field, so the instance argument is null.
            Object videoViewProxy = proxyField.get(null);
            // Only a video owned by this web view is stopped; playback belonging to another view
            // is left alone.
            if (videoViewProxy != null && matchesWebView(videoViewProxy, webView)) {
                Field mVideoViewField = videoPlayerClass.getDeclaredField("mHTML5VideoView");
                mVideoViewField.setAccessible(true);
                Object mVideoView = mVideoViewField.get(null);
                if (mVideoView != null) {
                    try {
                        // The steps run in order: pause, reset, release. A missing method skips
                        // only that step, while any other exception jumps to the outer catch and
                        // skips the rest.
                        Method pauseAndDispatchMethod = videoViewClass.getDeclaredMethod("pauseAndDispatch", viewProxyClass);
                        pauseAndDispatchMethod.invoke(mVideoView, videoViewProxy);
                    } catch (NoSuchMethodException e) {
                    }

                    try {
                        Method resetMethod = videoViewClass.getDeclaredMethod("reset");
                        resetMethod.invoke(mVideoView);
                    } catch (NoSuchMethodException e) {
                    }

                    try {
                        Method releaseMethod = videoViewClass.getDeclaredMethod("release");
                        releaseMethod.invoke(mVideoView);
                    } catch (NoSuchMethodException e) {
                    }
                }

                if (videoViewProxy != null) {
                    // Clearing the static proxy drops the platform's link to this view's video.
                    proxyField.set(null, null);
                }
            }
        }
        catch(Exception e){
        }
    }

    /**
     * The proxy's web view field may hold a WebViewClassic wrapper, which is unwrapped with
     * getWebView before the hashCodes are compared; a null field or any exception counts as no
     * match.
     */
    private boolean matchesWebView(Object videoViewProxy, WebView webView) {
        try {
            Object o = webViewField.get(videoViewProxy);
            if (o != null) {
                if (o.getClass().getName().equals("android.webkit.WebViewClassic")) {
                    o = getWebViewMethod.invoke(o);
                }
                return o.hashCode() == webView.hashCode();
            }
        } catch (Exception e) {
        }
        return false;
    }
}
