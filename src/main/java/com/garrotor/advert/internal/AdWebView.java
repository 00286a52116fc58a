/*
 * Shows ad HTML in a video-capable web view, puts a script block with two JavaScript bridge
 * controllers into every ad page it loads, and keeps its own back/forward history. Ad HTML goes in
 * through loadDataWithBaseURL or through loadExpandUrl, which fetches a URL in the background;
 * LoadResultHandler receives the fetch result and passes it to the same script-adding path. Each
 * finished page reported by the attached AdWebViewClient is appended to the history list. goBack
 * and goForward move an index through that list and set a flag so the page load they start is not
 * recorded again. Position 0 of the history is shown again from the last loaded HTML string rather
 * than from a URL. The WebViewClient and the size listener are held only through weak references.
 */
package com.garrotor.advert.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrotor.advert.internal.webvideo.VideoWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebView responsible for displaying banner Ad content. Injects the SDK and MRAID JavaScript controllers
 * into the loaded HTML.
 *
 * Supports
 * - Back navigation/forward navigation
 * - MRAID API support
 * - Size change notifications
 */
public class AdWebView extends VideoWebView implements AdWebViewClient.PageFinishedListener {

    /**
     * Listener for this view's size changes, called from onSizeChanged. The view holds it only
     * weakly, so the caller must keep it reachable for as long as it should receive calls.
     */
    public interface OnSizeChangeListener {

        /**
         * Called when the AdWebView has been resized.
         *
         * @param w
         *            The new width of this view.
         * @param h
         *            The new height of this view.
         * @param oldw
         *            The old width of this view.
         * @param oldh
         *            The old height of this view.
         */
        void onWebViewSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Receives the result of the AdWebViewLoadTask created in startLoadTask. A failure shows a
     * generated error page, and a success becomes the current ad HTML with the bridge scripts
     * added. As an inner class, each instance holds a reference to its AdWebView.
     */
    private class LoadResultHandler implements AdWebViewLoadTask.LoadTaskListener {

        /**
         * Builds a fixed error page that names the failed URL and loads it without the bridge
         * scripts.
         */
        @Override
        public void loadFailed(String url) {
            // Template with a ###URL### placeholder that appears twice, once in the href attribute
            // and once as link text. String.replace below fills both.
            String errorPage = "<!DOCTYPE html>\r\n"
                    + "<html>\r\n"
                    + "<head>\r\n"
                    + "	<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">\r\n"
                    + "	<title>Webpage not available</title>\r\n"
                    + "	<style type=\"text/css\">\r\n"
                    + "		body { margin-top: 0px; padding-top: 0px; }\r\n"
                    + "		h2   { margin-top: 5px; padding-top: 0px; }\r\n"
                    + "	</style>\r\n"
                    + "</head>\r\n"
                    + "<body>\r\n"
                    + "	<h2>Webpage not available</h2>\r\n"
                    + "	<p>The webpage at <a href=\"###URL###\">###URL###</a> might be temporarily down or it may have moved permanently to a new web address.</p>\r\n"
                    + "	<p><b>Suggestions:</b></p>\r\n"
                    + "	<ul>\r\n"
                    + "		<li>Make sure you have a data connection</li>\r\n"
                    + "		<li>Reload this webpage later</li>\r\n"
                    + "		<li>Check the address you entered</li>\r\n"
                    + "	</ul>\r\n"
                    + "</body>\r\n"
                    + "</html>";

            // Html.fromHtml first turns the URL into plain text, decoding any entities, and
            // TextUtils.htmlEncode then escapes characters such as &, <, > and quotes. For
            // example, "a&amp;b" becomes "a&b" and then "a&amp;b" again, so the inserted text
            // cannot close the attribute or tag.
            errorPage = errorPage.replace("###URL###", TextUtils.htmlEncode(Html.fromHtml(url).toString()));

            // Uses loadDataRecorded, which leaves lastData and the scripts alone. A null base URL
            // leaves the remembered baseUrl unchanged.
            AdWebView.this.loadDataRecorded(null, errorPage, "text/html", "UTF-8", null);
        }

        /**
         * Success path of the background fetch; data is the fetched page body.
         */
        @Override
        public void loadSuccesfull(String url, String data) {
            // The fetched page becomes the HTML that goBack and goForward reload at history
            // position 0.
            AdWebView.this.lastData = data;
            // Passes the fetched URL as both base and history URL, so relative links in the
            // fetched page resolve against its own address. It skips the public
            // loadDataWithBaseURL so the finished task is not cancelled again.
            AdWebView.this.loadDataWithScripts(url, data, "text/html", "UTF-8", url);
        }
    }

    /** Used for back/forwrd history */
    private final ArrayList<String> history = new ArrayList<>();
    /** index in history shown by current webview */
    private int historyIndex = -1;
    /** last data passed to loadDataWithBaseURL, shown again at history position 0 */
    private String lastData;
    /** flag to skip adding the next finished page to the history */
    private boolean ignoreNextPageFinish = false;
    /** first non-null base url used by this webview */
    private String baseUrl = null;
    /** Task used to execute background request */
    private AdWebViewLoadTask loadTask = null;
    /** client set on this webview */
    private WeakReference<WebViewClient> clientRef;
    /** listener class set by external caller that will be notified of webview size changes */
    private WeakReference<OnSizeChangeListener> sizeChangeListenerRef;
    /**
     * Script text set by the caller, or null. It is read on every loadDataWithScripts call, so a
     * change only affects later loads.
     */
    private String environmentInfo;

    /**
     * The only constructor visible outside the class; the other two are private.
     */
    public AdWebView(Activity activity) {
        super(activity);
        // Seeds both weak references with an empty referent, so get() returns null instead of the
        // field being null before a client or listener is set.
        clientRef = new WeakReference<>(null);
        sizeChangeListenerRef = new WeakReference<>(null);
    }

    /**
     * Private, so code outside the class cannot inflate this view from XML attributes.
     */
    private AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clientRef = new WeakReference<>(null);
        sizeChangeListenerRef = new WeakReference<>(null);
    }

    /**
     * Private, like the two-argument constructor, and initialises the same two references.
     */
    private AdWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clientRef = new WeakReference<>(null);
        sizeChangeListenerRef = new WeakReference<>(null);
    }

    /**
     * Sets script code that is injected into the HTML's head ahead of the SDK's controllers
     * @param environmentInfo the script code to insert
     */
    public void setEnvironmentInfo(String environmentInfo) {
        // Only stores the value; no page that is already loaded is changed.
        this.environmentInfo = environmentInfo;
    }

    /**
     * Cancels any pending load task and destroys the view
     */
    @Override
    public void destroy() {
        // Cancels the background fetch before the superclass tears the view down, so no fetch is
        // left pending for a destroyed view.
        cancelLoadTask();
        super.destroy();
    }

    /**
     * Invalidate the rectangle that the view is drawn in.
     */
    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Cancels the running load task, if any
     */
    private void cancelLoadTask() {
        // A null task means nothing is pending, which makes repeated calls harmless.
        if (loadTask != null) {
            // Passing true allows a running fetch thread to be interrupted. The field is cleared
            // so a later call does not cancel the same task again.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Lint's NewApi check is suppressed because executeOnExecutor is only reached behind the
     * runtime SDK check below.
     */
    @SuppressLint("NewApi")
    private void startLoadTask(String url) {
        // Any earlier fetch is cancelled first, so at most one task is referenced at a time.
        cancelLoadTask();
        loadTask = new AdWebViewLoadTask(new LoadResultHandler(), url);
        // From Honeycomb on, AsyncTask.execute runs tasks one after another on a serial executor.
        // Using the thread pool keeps this fetch from waiting behind unrelated AsyncTasks in the
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            // Before Honeycomb, execute already runs on a pool.
            loadTask.execute();
        }
    }

    private void rememberBaseUrl(String baseUrl) {
        if (this.baseUrl == null && baseUrl != null) {
            this.baseUrl = baseUrl;
        }
    }

    /**
     * Loads the given HTML data with the SDK scripts injected and keeps it as the current ad HTML.
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // A direct load replaces whatever a pending loadExpandUrl fetch would have shown, so that
        // fetch is cancelled.
        cancelLoadTask();
        // Stores the HTML as it was given, before scripts are added, so reloading position 0 adds
        // the scripts again exactly once.
        lastData = data;
        loadDataWithScripts(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Puts one script block into data, either inside an existing head tag or in a new wrapper
     * document, and then loads the result. It does not touch lastData; callers set it themselves.
     */
    private void loadDataWithScripts(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        rememberBaseUrl(baseUrl);

        // Placeholder that is overwritten with the built script text before use.
        String mraidCode = "";

        StringBuilder mraidSB = new StringBuilder();
        // The environment info and both controllers share this single script element, so the
        // environment code runs first and its globals are visible to everything defined after it.
        mraidSB.append("<script type=\"text/javascript\">");

        // Null or empty text is skipped. Any other text is added as raw JavaScript and must be
        // valid script for the rest of the block to run.
        if(!TextUtils.isEmpty(environmentInfo)) {
            mraidSB.append(environmentInfo);
        }

        // Defines the controller stored in the global vrvsdk. Callbacks cross the bridge as their
        // source text (callback.toString(), or '' when missing), and executeCallback rebuilds a
        // function from such text with new Function and calls it with the parsed JSON.
        // subscribeScrollDataListener and unsubscribeScrollDataListener are assigned twice. The
        // later assignments replace the earlier ones, so the active versions keep listeners in
        // eventListeners, skip duplicates by identity, and feed executeListener, which calls every
        // stored listener with the parsed size and offset.
        mraidSB.append("function VRVSDKController() {\r\n" +
                "\tvar thisInstance = this;\r\n"
                + "   this.eventListeners = new Array();\r\n"
                + "	\r\n"
                + "	this.executeCallback = function(sJson, sCallback) {\r\n"
                + "		var json = JSON.parse(sJson);\r\n"
                + "		var callback = new Function('return ' + sCallback + ';')();\r\n"
                + "		callback(json);\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.executeListener = function(sSize, sOffset) {\r\n"
                + "    	var size = JSON.parse(sSize);\r\n"
                + "    	var offset = JSON.parse(sOffset);\r\n"
                + "    	for(var i = 0; i < thisInstance.eventListeners.length; i++) {\r\n"
                + "    		thisInstance.eventListeners[i](size, offset);\r\n"
                + "    	}\r\n"
                + "    };\r\n"
                + "	\r\n"
                + "	this.canOpen = function(url, callback) {\r\n"
                + "		if (callback == undefined) {\r\n"
                + "			inova_android_vrvsdk.canOpen(url, '');\r\n"
                + "		} else {\r\n"
                + "			inova_android_vrvsdk.canOpen(url, callback.toString());\r\n"
                + "		}\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.share = function(service, text, url, imageUrl, callback) {\r\n"
                + "		if (callback == undefined) {\r\n"
                + "			inova_android_vrvsdk.share(service, text, url, imageUrl, '');\r\n"
                + "		} else {\r\n"
                + "			inova_android_vrvsdk.share(service, text, url, imageUrl, callback.toString());\r\n"
                + "		}\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.scheduleLocalNotification = function(text, date, callback) {\r\n"
                + "		if (callback == undefined) {\r\n"
                + "			inova_android_vrvsdk.scheduleLocalNotification(text, date.toUTCString(), '');\r\n"
                + "		} else {\r\n"
                + "			inova_android_vrvsdk.scheduleLocalNotification(text, date.toUTCString(), callback.toString());\r\n"
                + "		}\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.setWindowTransparent = function(callback) {\r\n"
                + "		if (callback == undefined) {\r\n"
                + "			inova_android_vrvsdk.setWindowTransparent('');\r\n"
                + "		} else {\r\n"
                + "			inova_android_vrvsdk.setWindowTransparent(callback.toString());\r\n"
                + "		}\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.subscribeScrollDataListener = function(listener, callback) {\r\n"
                + "   	if(callback == undefined) {\r\n"
                + "    		inova_android_vrvsdk.subscribeScrollDataListener(listener.toString(), '');\r\n"
                + "    	} else {\r\n"
                + "    		inova_android_vrvsdk.subscribeScrollDataListener(listener.toString(), callback.toString());\r\n"
                + "    	}\r\n"
                + "    };\r\n"
                + "	\r\n"
                + "   this.unsubscribeScrollDataListener = function(listener, callback) {\r\n"
                + "        if(callback == undefined) {\r\n"
                + "        	inova_android_vrvsdk.unsubscribeScrollDataListener(listener.toString(), '');\r\n"
                + "        } else {\r\n"
                + "        	inova_android_vrvsdk.unsubscribeScrollDataListener(listener.toString(), callback.toString());\r\n"
                + "        }\r\n"
                + "    };\r\n"
                + "	\r\n"
                + "    this.sendScrollDataEvent = function(size, offset) {\r\n"
                + "        inova_android_vrvsdk.sendScrollDataEvent(size.toString(), offset.toString());\r\n"
                + "    };\r\n"
                + "	\r\n"
                + "    this.subscribeScrollDataListener = function(listener, callback) {\r\n"
                + "    if (listener == undefined) {\r\n"
                + "                return;\r\n"
                + "            }\r\n"
                + "	\r\n"
                + "    if (thisInstance.listenerExists(listener)) {\r\n"
                + "    	mraid.notifyErrorEventListeners(\"Listener is already registered. Ignoring call.\", \"addEventListener\");\r\n"
                + "    	return;\r\n"
                + "    }\r\n"
                + "	\r\n"
                + "    thisInstance.eventListeners.push(listener);\r\n"
                + "    	inova_android_vrvsdk.onSubscribeScrollDataListener(callback == undefined ? '' : callback.toString());\r\n"
                + "    };\r\n"
                + "	\r\n"
                + "    this.unsubscribeScrollDataListener = function(listener, callback) {\r\n"
                + "    if (listener == undefined) {\r\n"
                + "    return;\r\n"
                + "    }\r\n"
                + "	\r\n"
                + "    var arr = thisInstance.eventListeners;\r\n"
                + "    if (arr == undefined) {\r\n"
                + "    return;\r\n"
                + "    }\r\n"
                + "	\r\n"
                + "    for (var i = 0; i < arr.length; i++) {\r\n"
                + "    	if (arr[i] === listener) {\r\n"
                + "    		arr.splice(i, 1);\r\n"
                + "    		break;\r\n"
                + "    	}\r\n"
                + "    }\r\n"
                + "	\r\n"
                + "    inova_android_vrvsdk.onUnsubscribeScrollDataListener(callback == undefined ? '' : callback.toString());\r\n"
                + "    };\r\n"
                + "	\r\n"
                + "   this.listenerExists = function(listener) {\r\n"
                + "   	var arr = thisInstance.eventListeners;\r\n"
                + "        	if (arr === undefined || arr.length == 0) {\r\n"
                + "        		return false;\r\n"
                + "        }\r\n"
                + "	\r\n"
                + "        for (var i = 0; i < arr.length; i++) {\r\n"
                + "        	if (arr[i] === listener) {\r\n"
                + "        		return true;\r\n"
                + "        		}\r\n"
                + "        	}\r\n"
                + "  		};\r\n"
                + "this.getMediaPlaybackRequiresUserAction = function(callback) {\n"
                + "        	if (callback == undefined) {\n"
                + "            		inova_android_vrvsdk.getMediaPlaybackRequiresUserAction('');\n"
                + "        	} else {\n"
                + "            		inova_android_vrvsdk.getMediaPlaybackRequiresUserAction(callback.toString());\n"
                + "       	}\n"
                + "   };\r\n"

                + "}\r\n" +
                "var vrvsdk = new VRVSDKController();\r\n");

        // Defines the global mraid. Most methods forward to the Android bridge: getters parse its
        // JSON string results and setters send JSON.stringify output. eventListeners maps an event
        // name to an array of listeners, and eventListenersLength counts the event names present.
        // expand with no argument, or with an undefined or empty first argument, calls the
        // no-argument bridge expand; with one URL it passes the URL; with more arguments it raises
        // an "error" event. Every add and remove, including a rejected duplicate, ends with an
        // onAddEventListener or onRemoveEventListener call to the bridge. Removing an event's last
        // listener deletes the whole entry.
        mraidSB.append("function MRAIDController() {\r\n"
                + "	var thisInstance = this;\r\n"
                + "	\r\n"
                + "	this.eventListeners = new Array(); // ['event'] = Array(listener1, listener2, ...)\r\n"
                + "	this.eventListenersLength = 0;\r\n"
                + "	\r\n"
                + "	/**** MRAID methods ****/\r\n"
                + "	this.getState = function() {\r\n"
                + "		return inova_android_mraid.getState();\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.getVersion = function() {\r\n"
                + "		return inova_android_mraid.getVersion();\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.getPlacementType = function() {\r\n"
                + "		return inova_android_mraid.getPlacementType();\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.isViewable = function() {\r\n"
                + "		return inova_android_mraid.isViewable();\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.open = function(url) {\r\n"
                + "		inova_android_mraid.open(url);\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.close = function() {\r\n"
                + "		inova_android_mraid.close();\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.useCustomClose = function(useCustom) {\r\n"
                + "		inova_android_mraid.useCustomClose(useCustom);\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.expand = function() {\r\n"
                + "		var countArgs = arguments.length;\r\n"
                + "		if (countArgs == 0) {\r\n"
                + "			inova_android_mraid.expand();\r\n"
                + "		} else if (countArgs == 1) {\r\n"
                + "			if (arguments[0] == undefined || arguments[0].length == 0) {\r\n"
                + "				inova_android_mraid.expand();\r\n"
                + "			} else {\r\n"
                + "				inova_android_mraid.expand(arguments[0]);\r\n"
                + "			}\r\n"
                + "		} else {\r\n"
                + "			thisInstance.notifyErrorEventListeners(\"Invalid number of arguments\", \"expand\");\r\n"
                + "		}\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.resize = function() {\r\n"
                + "		inova_android_mraid.resize();\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.getDefaultPosition = function() {\r\n"
                + "		return JSON.parse(inova_android_mraid.getDefaultPosition());\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.getCurrentPosition = function() {\r\n"
                + "		return JSON.parse(inova_android_mraid.getCurrentPosition());\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.getMaxSize = function() {\r\n"
                + "		return JSON.parse(inova_android_mraid.getMaxSize());\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.getScreenSize = function() {\r\n"
                + "		return JSON.parse(inova_android_mraid.getScreenSize());\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.getExpandProperties = function() {\r\n"
                + "		return JSON.parse(inova_android_mraid.getExpandProperties());\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.setExpandProperties = function(properties) {\r\n"
                + "		inova_android_mraid.setExpandProperties(JSON.stringify(properties));\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.getResizeProperties = function() {\r\n"
                + "		return JSON.parse(inova_android_mraid.getResizeProperties());\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.setResizeProperties = function(properties) {\r\n"
                + "		inova_android_mraid.setResizeProperties(JSON.stringify(properties));\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.getOrientationProperties = function() {\r\n"
                + "		return JSON.parse(inova_android_mraid.getOrientationProperties());\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.setOrientationProperties = function(properties) {\r\n"
                + "		inova_android_mraid.setOrientationProperties(JSON.stringify(properties));\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.supports = function(value) {\r\n"
                + "		return inova_android_mraid.supports(value);\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.storePicture = function(uri) {\r\n"
                + "		inova_android_mraid.storePicture(uri);\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.createCalendarEvent = function(parameters) {\r\n"
                + "		inova_android_mraid.createCalendarEvent(JSON.stringify(parameters));\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.playVideo = function(uri) {\r\n"
                + "		inova_android_mraid.playVideo(uri);\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	/**\r\n"
                + "	 *  @param1 event - string, name of event to listen for\r\n"
                + "	 *  @param2 listener - function to execute\r\n"
                + "	 */\r\n"
                + "	this.addEventListener = function(event, listener) {\r\n"
                + "		if (thisInstance.listenerExists(event, listener)) {\r\n"
                + "			thisInstance.notifyErrorEventListeners(\"Listener is already registered. Ignoring call.\", \"addEventListener\");\r\n"
                + "			inova_android_mraid.onAddEventListener();\r\n"
                + "			return;\r\n"
                + "		}\r\n"
                + "		\r\n"
                + "		if (thisInstance.eventListeners[event] == undefined) {\r\n"
                + "			thisInstance.eventListeners[event] = new Array();\r\n"
                + "			thisInstance.eventListenersLength++;\r\n"
                + "		}\r\n"
                + "		\r\n"
                + "		thisInstance.eventListeners[event].push(listener);\r\n"
                + "		inova_android_mraid.onAddEventListener();\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	/**\r\n"
                + "	 * If no listener function is specified, then all functions listening to the event will be removed. \r\n"
                + "	 */\r\n"
                + "	this.removeEventListener = function(event, listener) {\r\n"
                + "		if (listener == undefined) {\r\n"
                + "			thisInstance.removeAllEventListeners(event);\r\n"
                + "			inova_android_mraid.onRemoveEventListener();\r\n"
                + "			return;\r\n"
                + "		}\r\n"
                + "		\r\n"
                + "		var arr = thisInstance.eventListeners[event];\r\n"
                + "		if (arr == undefined) {\r\n"
                + "			inova_android_mraid.onRemoveEventListener();\r\n"
                + "			return;\r\n"
                + "		}\r\n"
                + "		\r\n"
                + "		var removed = false;\r\n"
                + "		for (var i = 0; i < arr.length; i++) {\r\n"
                + "			if (arr[i] === listener) {\r\n"
                + "				if (arr.length == 1) {\r\n"
                + "					thisInstance.removeAllEventListeners(event);\r\n"
                + "				} else {\r\n"
                + "					arr.splice(i, 1);\r\n"
                + "				}\r\n"
                + "				removed = true;\r\n"
                + "				break;\r\n"
                + "			}\r\n"
                + "		}\r\n"
                + "		\r\n"
                + "		inova_android_mraid.onRemoveEventListener();\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	/**** end of MRAID methods ****/\r\n"
                + "	\r\n"
                + "	this.removeAllEventListeners = function(event) {\r\n"
                + "		if (thisInstance.eventListeners.hasOwnProperty(event)) {\r\n"
                + "			delete this.eventListeners[event];\r\n"
                + "			thisInstance.eventListenersLength--;\r\n"
                + "		}\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.listenerExists = function(event, listener) {\r\n"
                + "		var arr = thisInstance.eventListeners[event];\r\n"
                + "		if (arr === undefined || arr.length == 0) {\r\n"
                + "			return false;\r\n"
                + "		}\r\n"
                + "		\r\n"
                + "		for (var i = 0; i < arr.length; i++) {\r\n"
                + "			if (arr[i] === listener) {\r\n"
                + "				return true;\r\n"
                + "			}\r\n"
                + "		}\r\n"
                + "	};\r\n"
                + "		\r\n"
                + "	this.notifyEventListeners = function(event, callObject) {\r\n"
                + "		var arr = thisInstance.eventListeners[event];\r\n"
                + "		if (arr === undefined) {\r\n"
                + "			return;\r\n"
                + "		}\r\n"
                + "		\r\n"
                + "		for (var i = 0; i < arr.length; i++) {\r\n"
                + "			callObject.call(arr[i]);\r\n"
                + "		}\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.notifyReadyEventListeners = function() {\r\n"
                + "		thisInstance.notifyEventListeners(\"ready\", new function() {\r\n"
                + "			this.call = function(ref) {\r\n"
                + "				ref();\r\n"
                + "			};\r\n"
                + "		});\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.notifyErrorEventListeners = function(message, error) {\r\n"
                + "		thisInstance.notifyEventListeners(\"error\", new function() {\r\n"
                + "			this.call = function(ref) {\r\n"
                + "				ref(message, error);\r\n"
                + "			};\r\n"
                + "		});\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.notifyStateChangeEventListeners = function(state) {\r\n"
                + "		thisInstance.notifyEventListeners(\"stateChange\", new function() {\r\n"
                + "			this.call = function(ref) {\r\n"
                + "				ref(state);\r\n"
                + "			};\r\n"
                + "		});\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.notifyViewableChangeEventListeners = function(onScreen) {\r\n"
                + "		thisInstance.notifyEventListeners(\"viewableChange\", new function() {\r\n"
                + "			this.call = function(ref) {\r\n"
                + "				ref(onScreen);\r\n"
                + "			};\r\n"
                + "		});\r\n"
                + "	};\r\n"
                + "	\r\n"
                + "	this.notifySizeChangeEventListeners = function(width, height) {\r\n"
                + "		thisInstance.notifyEventListeners(\"sizeChange\", new function() {\r\n"
                + "			this.call = function(ref) {\r\n"
                + "				ref(width, height);\r\n"
                + "			};\r\n"
                + "		});\r\n"
                + "	};\r\n"
                + "}\r\n"
                + "var mraid = new MRAIDController();");

        // Closes the one script element opened above.
        mraidSB.append("</script>");

        // The final text is built once per call, so environmentInfo is read at load time.
        mraidCode = mraidSB.toString();

        // A case-insensitive "<html" followed by whitespace or ">" marks a full document. The
        // script is then inserted right after the first head tag, where $0 keeps that tag and
        // quoteReplacement makes any $ or backslash in the script literal. The head pattern needs
        // whitespace or ">" after "head", so "<header>" is not matched. A full document without a
        // head tag is loaded unchanged. A fragment such as "<img src=a.png>" is wrapped as
        // "<!DOCTYPE html><html><head>" + script + "</head><body><img src=a.png></body></html>".
        data = Pattern.compile("(?i)<html[\\s>]").matcher(data).find() ? data.replaceFirst("(?i)<head(\\s[^>]*)?>", "$0" + Matcher.quoteReplacement(mraidCode)) : "<!DOCTYPE html><html><head>" + mraidCode + "</head><body>" + data
                + "</body></html>";
        Logger.logDebug("MRAID injecting javascript");
        // Calls the superclass load directly, because this class's own override would cancel the
        // load task and overwrite lastData.
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Loads content without adding scripts and without changing lastData; only the error page uses
     * this path.
     */
    private void loadDataRecorded(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        rememberBaseUrl(baseUrl);
        // Bypasses this class's override, so a running task is not cancelled and the history-0
        // HTML stays the same.
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Loads content for an expanded ad. A null url is ignored.
     */
    public void loadExpandUrl(String url) {
        if (url != null) {
            // "about:blank" is not fetched. It goes through the public load path, so lastData
            // becomes "" and the page is a minimal document holding only the scripts.
            if (url.equals("about:blank")) {
                loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
            }
            else {
                // Records the URL as base URL if none has been remembered yet, before the fetch
                // result arrives.
                rememberBaseUrl(url);
                // Fetches in the background. The result reaches LoadResultHandler, which loads it
                // with the scripts or shows the error page.
                startLoadTask(url);
            }
        }
    }

    /**
     * Appends a finished page URL at historyIndex + 1 and drops any forward entries first. For
     * example, with [A, B, C] and index 0, adding D moves the index to 1, removes C and B, and
     * leaves [A, D]. When the index is at the last entry and the same URL finishes again, such as
     * after reloading the same HTML string, nothing changes.
     */
    private void addToHistory(String url) {

        // The duplicate check only applies while the index is at the end of the list, so a
        // duplicate in the middle still truncates the forward entries.
        int historyItems = history.size();

        // do not add url if we already have url at this position (could be caused by empty reload of html-str)
        if (historyItems > 0 && historyIndex == historyItems - 1) {
            // test if we will store duplicate value (ignore it)
            if (url.equals(history.get(historyItems - 1))) {
                // Same URL as the current last entry, so the list and the index stay as they are.
                return;
            }
        }

        // Moves to the slot the new URL will take; -1 becomes 0 for the first page.
        historyIndex++;

        // do not duplicate items in history
        if (history.size() != historyIndex) {
            // if we have items after new position --> delete them
            for (int i = history.size() - 1; i >= historyIndex; i--) {
                // Removal runs from the end backwards, so every index still to be removed stays
                // valid as the list shrinks.
                Logger.logDebug("remove item from history list - pos:" + i);
                history.remove(i);
            }
        }

        // After the truncation, the list size equals historyIndex, so the add lands exactly at the
        // index.
        history.add(url);
    }

    /**
     * Uses this view's own history, not the WebView's built-in history.
     */
    @Override
    public boolean canGoBack() {
        // True from index 1 on, since index 0 is the first page and -1 means nothing has been
        // recorded.
        return historyIndex > 0;
    }

    /**
     * True while at least one forward entry exists after a goBack.
     */
    @Override
    public boolean canGoForward() {
        // For example, with three entries and index 1, 2 < 3 gives true.
        return historyIndex + 1 < history.size();
    }

    /**
     * Go back to the previous page
     */
    @Override
    public void goBack() {
        // Callers should check canGoBack first. If historyIndex is already 0 or less, the get
        // below receives a negative index and throws.
        historyIndex--;
        String url = history.get(historyIndex);

        // The load started here will report onPageFinished, and this flag stops that page from
        // being added to the history a second time.
        ignoreNextPageFinish = true;

        // Position 0 is the ad HTML, which was loaded from a string rather than a URL, so it is
        // redisplayed from lastData with the remembered baseUrl. This goes through the public load
        // path, which cancels any running fetch and adds the scripts again.
        if (historyIndex == 0) {
            Logger.logDebug("goBack to pos:" + historyIndex + " - show currentad_html");
            loadDataWithBaseURL(baseUrl, lastData, "text/html", "utf-8", baseUrl);
        }
        else {
            Logger.logDebug("goBack to pos:" + historyIndex + " url:" + url);
            // Other positions are real URLs and are reloaded through the WebView.
            loadUrl(url);
        }
    }

    /**
     * Go forward one page in the navigation history
     */
    @Override
    public void goForward() {
        // Callers should check canGoForward first, or the get below runs past the end of the list
        // and throws.
        historyIndex++;
        String url = history.get(historyIndex);

        // Suppresses history recording for the load started here, as in goBack.
        ignoreNextPageFinish = true;

        // Same position-0 rule as in goBack: the ad HTML is reloaded from lastData instead of a
        // URL.
        if (historyIndex == 0) {
            Logger.logDebug("goForward to pos:" + historyIndex + " - show currentad_html");
            loadDataWithBaseURL(baseUrl, lastData, "text/html", "utf-8", baseUrl);
        } else {
            Logger.logDebug("goForward to pos:" + historyIndex + " url:" + url);
            loadUrl(url);
        }
    }

    /**
     * Returns the client from the weak reference. This is null if none was set or if the client
     * has been garbage-collected.
     */
    @Override
    public WebViewClient getWebViewClient() {
        return clientRef.get();
    }

    /**
     * Override of the superclass hook that receives a newly set client.
     */
    @Override
    protected void onClientSet(WebViewClient client) {
        super.onClientSet(client);
        // Kept weakly, so this view does not keep the client alive.
        clientRef = new WeakReference<>(client);

        // Any client that is not an AdWebViewClient makes this cast throw, so only that type may
        // be set on this view.
        AdWebViewClient typedClient = (AdWebViewClient) client;
        // Registers this view weakly for page-finished events, which drive the history through
        // onPageFinished.
        typedClient.setPageFinishedListener(new WeakReference<AdWebViewClient.PageFinishedListener>(this));
    }

    /**
     * Called by the client for each finished page. Loads started by goBack or goForward are
     * skipped, and all others are added to the history.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (!ignoreNextPageFinish) {
            addToHistory(url);
        }
        else {
            // Only one finish is skipped per navigation; the flag is cleared so the next page is
            // recorded again.
            this.ignoreNextPageFinish = false;
        }
    }

    /**
     * The superclass handles the resize first, and then the weakly held listener receives the same
     * four values.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Returns null once the listener has been collected, and notification then stops.
        OnSizeChangeListener listener = sizeChangeListenerRef.get();
        if (listener != null) {
            listener.onWebViewSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Sets the listener that is notified when the size of this view changes.
     */
    public void setOnSizeChangeListener(WeakReference<OnSizeChangeListener> listenerRef) {
        // Stores the reference as given; the listener is never held strongly by this view.
        sizeChangeListenerRef = listenerRef;
    }

    /**
     * Sets the WebView's background color to be transparent.
     */
    public void setBackgroundTransparent() {
        // Color.TRANSPARENT has alpha 0, so whatever lies behind the view shows where the page
        // draws no background.
        setBackgroundColor(Color.TRANSPARENT);
    }
}
