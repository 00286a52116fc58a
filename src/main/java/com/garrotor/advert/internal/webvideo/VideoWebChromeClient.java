/*
 * Routes a WebView's browser-side events for an ad video view. Popup windows are caught in a
 * throwaway WebView, and their first URL is sent back to the owner view. Console errors are logged
 * and reported, and JavaScript dialogs are cancelled when there is no Activity to show them.
 * Fullscreen video requests go to the provider that VideoFactory builds in the constructor; that
 * provider later calls back into getVideoWebView, getOnCompletionListener and
 * destroyVideoLoadingProgressView. Each show or hide of the custom view updates
 * fullscreenVideoMode and then tells every registered VideoFullscreenListener, in registration
 * order.
 */
package com.garrotor.advert.internal.webvideo;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garrotor.advert.internal.AdWebView;
import com.garrotor.advert.internal.AdWebViewClient;
import com.garrotor.advert.internal.JSExceptionReportTask;
import com.garrotor.advert.internal.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * WebChromeClient that handles fullscreen video playback by delegating to an
 * API-specific provider and notifies registered fullscreen listeners.
 */
public class VideoWebChromeClient extends WebChromeClient {
    /**
     * Stored here but read by the providers through getOnCompletionListener; destroy clears it.
     */
    protected MediaPlayer.OnCompletionListener completionListener;

    /**
     * Holds the last view returned by getVideoLoadingProgressView, so that
     * destroyVideoLoadingProgressView can detach it.
     */
    protected View loadingProgressView;

    private VideoWebView webView;
    private VideoWebChromeClientProvider provider;

    /**
     * Set only by setFullscreenVideoMode, which also notifies listeners, so the flag and the
     * listeners' last event stay in step.
     */
    private boolean fullscreenVideoMode = false;

    private List<VideoFullscreenListener> fullscreenListeners = new ArrayList<VideoFullscreenListener>();

    /**
     * Constructor
     * 
     * @param webView
     *            : WebView
     */
    public VideoWebChromeClient(VideoWebView webView) {
        this.webView = webView;
        // The provider is chosen once and receives this instance, so every later fullscreen call
        // goes through the same provider state.
        provider = VideoFactory.createChromeClientProvider(this);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The new window gets the application context and exists only to catch the first URL the
        // page opens. Its client hands that URL to the original view and then destroys the window.
        WebView newWindow = new WebView(view.getContext().getApplicationContext());
        newWindow.setWebViewClient(new NewWindowUrlInterceptClient(view));
        // The transport in resultMsg carries the new view back to WebView. Sending the message
        // completes the window creation, and returning true reports that a window was made.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWindow);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only ERROR-level messages are reported; every level still reaches the logging switch
        // below.
        if (consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR)) {
            // Detect a few common exception messages generated in the browser.
            // This way, we can generate
            // customized exception to group errors.

            String errorMsg;

            // Error type
            if (consoleMessage.message().matches(".*[eE]rror.*")) {
                // The leading greedy ".*" makes the capture the last word ending in "error" or
                // "Error". For "Uncaught TypeError: x is undefined" the type becomes "TypeError".
                // Because matches() needs the whole message to match and "." stops at line breaks,
                // a multi-line message takes the else branch.
                String type = consoleMessage.message();
                type = type.replaceAll(".*(\\b[a-zA-Z]*[eE]rror).*", "$1").trim();

                // Takes the text after the first colon, which is "x is undefined" in the example.
                // With no colon, indexOf returns -1 and the start index becomes 0, so the whole
                // message is kept.
                String msg = consoleMessage.message().substring(consoleMessage.message().indexOf(":") + 1).trim();

                errorMsg = "e=" + Uri.encode(type) + "&o=" + Uri.encode(msg);
            } else {
                errorMsg = "e=" + Uri.encode(consoleMessage.message().trim()) + "&o=";
            }
            
            // JS file causing the error (the values are URL-encoded)
            errorMsg += Uri.encode(" Line Number " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());

            JSExceptionReportTask task = new JSExceptionReportTask(errorMsg);
            task.execute();
        }

        // Every level is logged with its source position. ERROR goes to the error log, the four
        // other listed levels go to the warning log, and any other level is dropped.
        String msg = consoleMessage.message() + "  --> level: " + consoleMessage.messageLevel().name()
                + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId();
        switch (consoleMessage.messageLevel()) {
        case ERROR:
            Logger.logError("ChromeClient", msg);
            break;
        case DEBUG:
        case TIP:
        case LOG:
        case WARNING:
            Logger.logWarning("ChromeClient", msg);
            break;
        default:
            break;
        }
        // Returning true tells WebView the message was handled, so WebView does not log it again
        // itself.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    /**
     * Dialogs need an Activity context to show. For any other context the JsResult is cancelled,
     * so the page's script does not wait on a dialog that never opens. Returns true only when it
     * cancelled.
     */
    private boolean cancelDialogIfNotActivity(Context context, JsResult result) {
        boolean cancelled = false;
        if (!(context instanceof Activity)) {
            result.cancel();
            cancelled = true;
        }
        return cancelled;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        boolean handled;
        // After a cancel, returning true marks the alert as handled by this client, so WebView
        // shows no default dialog of its own.
        if (cancelDialogIfNotActivity(view.getContext(), result)) {
            Logger.logWarning("Cannot create alert dialog with message: \"" + message + "\"");
            handled = true;
        } else {
            handled = super.onJsAlert(view, url, message, result);
        }

        return handled;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        boolean handled;
        // Same rule as the alert: without an Activity the confirm is cancelled and reported as
        // handled.
        if (cancelDialogIfNotActivity(view.getContext(), result)) {
            Logger.logWarning("Cannot create confirm dialog with message: \"" + message + "\"");
            handled = true;
        } else {
            handled = super.onJsConfirm(view, url, message, result);
        }

        return handled;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        boolean handled;
        // When cancelled, the default value is not used and the page receives a cancelled result.
        if (cancelDialogIfNotActivity(view.getContext(), result)) {
            Logger.logWarning("Cannot create prompt dialog with message: \"" + message + "\"");
            handled = true;
        } else {
            handled = super.onJsPrompt(view, url, message, defaultValue, result);
        }

        return handled;
    }

    /**
     * Set the listener to be notified when a video is completed.
     * 
     * @param completionListener
     *            : OnCompletionListener
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Get the listener to be notified when a video is completed.
     * 
     * @return OnCompletionListener
     */
    public MediaPlayer.OnCompletionListener getOnCompletionListener() {
        return completionListener;
    }

    /**
     * True if a video is showing in the fullscreen mode
     * 
     * @return boolean
     */
    public boolean isInFullscreenVideoMode() {
        return fullscreenVideoMode;
    }

    protected VideoWebView getVideoWebView() {
        return this.webView;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // A new indeterminate spinner is built on each call, and only the latest one is remembered
        // in loadingProgressView.
        ProgressBar progressBar = new ProgressBar(webView.getContext());
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        this.loadingProgressView = progressBar;
        return progressBar;
    }

    /**
     * Hides the spinner, removes it from any ViewGroup parent, then forgets it. Precondition:
     * getVideoLoadingProgressView has already set loadingProgressView.
     */
    public void destroyVideoLoadingProgressView() {
        loadingProgressView.setVisibility(View.GONE);
        ViewParent parentView = loadingProgressView.getParent();
        if (parentView != null && parentView instanceof ViewGroup) {
            ((ViewGroup) parentView).removeView(loadingProgressView);
        }
        loadingProgressView = null;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is dropped. Both overloads end in the two-argument version, so
        // the provider sees a single path.
        onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Order: the base class first, then the provider (which starts the fullscreen activity),
        // then the flag update and listener notification.
        super.onShowCustomView(view, callback);
        provider.onShowCustomView(view, callback);
        setFullscreenVideoMode(true);
    }

    @Override
    public void onHideCustomView() {
        // Providers call this method themselves to end fullscreen, so a hide started by a provider
        // also resets the flag and notifies listeners.
        super.onHideCustomView();
        provider.onHideCustomView();
        setFullscreenVideoMode(false);
    }

    private void setFullscreenVideoMode(boolean fullscreenVideoMode) {
        this.fullscreenVideoMode = fullscreenVideoMode;
        notifyFullscreenListeners();
    }

    /**
     * Drops the web view and the completion listener. After this, getVideoWebView and getWebView
     * return null.
     */
    public void destroy() {
        webView = null;
        completionListener = null;
    }

    public VideoWebView getWebView() {
        return webView;
    }

    public void registerFullscreenListener(VideoFullscreenListener listener) {
        // Duplicates are ignored, so a listener hears each change at most once.
        if (!fullscreenListeners.contains(listener)) {
            fullscreenListeners.add(listener);
            Logger.logDebug("Video fullscreen listener registered");
        }
    }

    public void unregisterFullscreenListener(VideoFullscreenListener listener) {
        // remove returns false for a listener that was never registered, so nothing is logged
        // then.
        if (fullscreenListeners.remove(listener)) {
            Logger.logDebug("Video fullscreen listener unregistered");
        }
    }

    private void notifyFullscreenListeners() {
        Logger.logDebug("Video fullscreen - notifying " + fullscreenListeners.size() + " listeners.");
        // For each listener, the current flag picks onFullscreenOpened or onFullscreenClosed.
        if (fullscreenListeners.size() != 0) {
            for (VideoFullscreenListener listener : fullscreenListeners) {
                if (fullscreenVideoMode) {
                    listener.onFullscreenOpened();
                } else {
                    listener.onFullscreenClosed();
                }
            }
        }
    }

    /**
     * Returns whether the provider attached its stored video view to the given fullscreen
     * activity.
     */
    protected boolean addFullscreenVideoView(FullscreenVideoActivity fullscreen) {
        return provider.addFullscreenVideoView(fullscreen);
    }

    protected void removeFullscreenVideoView() {
        provider.removeFullscreenVideoView();
    }

    protected void pauseFullscreenVideoView() {
        provider.pauseFullscreenVideoView();
    }

    protected void showFullscreenMediaControls() {
        provider.showFullscreenMediaControls();
    }

    /**
     * WebViewClient for the temporary popup window. It acts on the first URL the popup tries to
     * load, then lets go of the owner and destroys the popup.
     */
    private static class NewWindowUrlInterceptClient extends WebViewClient {
        private WebView ownerWebView;

        public NewWindowUrlInterceptClient(WebView ownerWebView) {
            this.ownerWebView = ownerWebView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView tempWebView, String url) {
            Logger.logDebug("intercept opening new window for " + url);
            boolean overriden = false;

            // If the owner is an AdWebView whose client is an AdWebViewClient, that client gets
            // first say over the URL through overrideUrlLoading.
            if (ownerWebView instanceof AdWebView) {
                WebViewClient originalWebViewClient = ((AdWebView) ownerWebView).getWebViewClient();
                if (originalWebViewClient != null && originalWebViewClient instanceof AdWebViewClient) {
                    overriden = ((AdWebViewClient) originalWebViewClient).overrideUrlLoading(ownerWebView, url);
                }
            }

            // Otherwise the URL opens in the owner view itself, so popup links never show a
            // separate window.
            if (!overriden) {
                ownerWebView.loadUrl(url);
            }

            // The owner reference is dropped and the temporary view destroyed. Returning true
            // keeps the destroyed view from loading the URL.
            ownerWebView = null;
            tempWebView.destroy();
            return true;
        }
    }
}
