/*
 * Wraps an MRAID JavaScript interface and forwards each bridge call to a delegate after two
 * checks. Methods that change state or start something (useCustomClose, expand, resize, open, the
 * setters, storePicture, createCalendarEvent, playVideo) pass only while canCall allows them and
 * are silently dropped otherwise; the getters and supports are never limited. Every method except
 * close calls onMethodCalled (the limited ones only when allowed), which tells an optional
 * listener once, on the main thread, that the ad's script has started using the bridge.
 */
package com.garrotor.advert.internal;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.garrotor.advert.MRAIDJavascriptInterface;

public class MRAIDJavascriptCallsProxy implements MRAIDJavascriptInterface {

    public interface MRAIDFirstCallListener {

        void onMraidFirstCall();

    }

    private MRAIDJavascriptInterface delegate;
    /**
     * Because callCount is incremented before the < comparison, at most 24 limited calls pass per
     * window and the 25th is dropped.
     */
    private static final short MAX_CALLS_PER_SECOND = 25;
    private int callCount = 0;
    /**
     * Shared by every limited method; it starts at 0, so the first call always opens a new window.
     */
    private long windowStartMillis = 0L;
    private boolean firstCall = true;
    private MRAIDFirstCallListener firstCallListener;

    public MRAIDJavascriptCallsProxy(MRAIDJavascriptInterface obj) {
        delegate = obj;
    }

    public void setFirstCallListener(MRAIDFirstCallListener l) {
        firstCallListener = l;
    }

    /**
     * A window opens on the first call that comes at least 1000 ms after the previous window
     * start, not on a timer, and rejected calls still count. Example: 30 calls within 200 ms let
     * the first 24 through and drop 6; the next call a second after the window began resets the
     * count to 1.
     */
    private boolean canCall() {
        boolean result = false;
        long now = System.currentTimeMillis();
        long delta = now - windowStartMillis;
        if (delta >= 1000L) {
            windowStartMillis = now;
            callCount = 0;
        }

        callCount++;
        if (callCount < MAX_CALLS_PER_SECOND) {
            result = true;
        } else {
            Logger.logDebug("MRAID ignoring call (too many calls per second!)");
        }

        return result;
    }

    /**
     * Notifies the first-call listener once, on the first proxied call
     */
    private void onMethodCalled() {
        // The flag is cleared even when no listener is set, so a listener registered after the
        // first call is never notified; it has to be set before the page's script runs.
        if (firstCall) {
            firstCall = false;
            if (firstCallListener != null) {
                // notify on the main thread
                final MRAIDFirstCallListener listener = firstCallListener;
                // The WebView invokes bridge methods off the main thread, so the callback is
                // posted to the main looper.
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMraidFirstCall();
                    }
                });
            }
        }
    }

    /**
     * Getters skip the rate limit and always reach the delegate, but they still count as the first
     * bridge use.
     */
    @JavascriptInterface
    @Override
    public String getState() {
        onMethodCalled();
        return delegate.getState();
    }

    @JavascriptInterface
    @Override
    public String getVersion() {
        onMethodCalled();
        return delegate.getVersion();
    }

    @JavascriptInterface
    @Override
    public String getPlacementType() {
        onMethodCalled();
        return delegate.getPlacementType();
    }

    /**
     * A call that canCall rejects never reaches the delegate and does not trigger the first-call
     * notification.
     */
    @JavascriptInterface
    @Override
    public void useCustomClose(boolean customClose) {
        if (canCall()) {
            onMethodCalled();
            delegate.useCustomClose(customClose);
        }
    }

    @JavascriptInterface
    @Override
    public void expand() {
        if (canCall()) {
            onMethodCalled();
            delegate.expand();
        }
    }

    @JavascriptInterface
    @Override
    public void expand(String url) {
        if (canCall()) {
            onMethodCalled();
            delegate.expand(url);
        }
    }

    @JavascriptInterface
    @Override
    public void resize() {
        if (canCall()) {
            onMethodCalled();
            delegate.resize();
        }
    }

    @JavascriptInterface
    @Override
    public void setResizeProperties(String jsonObject) {
        if (canCall()) {
            onMethodCalled();
            delegate.setResizeProperties(jsonObject);
        }
    }

    @JavascriptInterface
    @Override
    public String getResizeProperties() {
        onMethodCalled();
        return delegate.getResizeProperties();
    }

    /**
     * close also bypasses onMethodCalled, so a close on its own never fires the first-call
     * listener.
     */
    @JavascriptInterface
    @Override
    public void close() {
        //allow close not to be limited
        delegate.close();
    }

    @JavascriptInterface
    @Override
    public boolean isViewable() {
        onMethodCalled();
        return delegate.isViewable();
    }

    @JavascriptInterface
    @Override
    public void open(String url) {
        if (canCall()) {
            onMethodCalled();
            delegate.open(url);
        }
    }

    @JavascriptInterface
    @Override
    public void setExpandProperties(String jsonObject) {
        if (canCall()) {
            onMethodCalled();
            delegate.setExpandProperties(jsonObject);
        }
    }

    @JavascriptInterface
    @Override
    public String getExpandProperties() {
        onMethodCalled();
        return delegate.getExpandProperties();
    }

    @JavascriptInterface
    @Override
    public void setOrientationProperties(String jsonObject) {
        if (canCall()) {
            onMethodCalled();
            delegate.setOrientationProperties(jsonObject);
        }
    }

    @JavascriptInterface
    @Override
    public String getOrientationProperties() {
        onMethodCalled();
        return delegate.getOrientationProperties();
    }

    @JavascriptInterface
    @Override
    public String getMaxSize() {
        onMethodCalled();
        return delegate.getMaxSize();
    }

    @JavascriptInterface
    @Override
    public String getScreenSize() {
        onMethodCalled();
        return delegate.getScreenSize();
    }

    @JavascriptInterface
    @Override
    public String getCurrentPosition() {
        onMethodCalled();
        return delegate.getCurrentPosition();
    }

    @JavascriptInterface
    @Override
    public String getDefaultPosition() {
        onMethodCalled();
        return delegate.getDefaultPosition();
    }

    @JavascriptInterface
    @Override
    public boolean supports(String value) {
        onMethodCalled();
        return delegate.supports(value);
    }

    @JavascriptInterface
    @Override
    public void storePicture(String url) {
        if (canCall()) {
            onMethodCalled();
            delegate.storePicture(url);
        }
    }

    @JavascriptInterface
    @Override
    public void createCalendarEvent(String jsonObject) {
        if (canCall()) {
            onMethodCalled();
            delegate.createCalendarEvent(jsonObject);
        }
    }

    @JavascriptInterface
    @Override
    public void playVideo(String url) {
        if (canCall()) {
            onMethodCalled();
            delegate.playVideo(url);
        }
    }

    /**
     * This method and onRemoveEventListener only record the first bridge use; nothing is forwarded
     * to the delegate.
     */
    @JavascriptInterface
    @Override
    public void onAddEventListener() {
        onMethodCalled();
    }

    @JavascriptInterface
    @Override
    public void onRemoveEventListener() {
        onMethodCalled();
    }

}
