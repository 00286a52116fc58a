/*
 * Hosts video ads in a WebView built on a VideoFactory context and tied to a host Activity, which
 * it uses for system services, lifecycle forwarding and Moat viewability tracking. Activity
 * lifecycle calls go to a VideoHandler created at construction. pause, pauseNow and resume drive
 * the WebView's own onPause/onResume and a paused flag. Only VideoWebViewClient (or Moat-packaged)
 * clients and VideoWebChromeClient chrome clients are accepted. The chrome client is kept so that
 * fullscreen video can block pausing and send window-service lookups to a fullscreen activity.
 * destroy sets the activity to null, so methods that dereference it must not run afterwards.
 */
package com.garrotor.advert.internal.webvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.moat.analytics.mobile.MoatFactory;
import com.garrotor.advert.configuration.Configuration;
import com.garrotor.advert.configuration.ConfigurationRequest;
import com.garrotor.advert.internal.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class VideoWebView extends WebView {
    private VideoWebChromeClient chromeClient;
    /**
     * Starts as an empty reference, so get() returns null until setFullscreenActivityContext runs;
     * it is held weakly, so this view alone does not keep that context from being collected.
     */
    private WeakReference<Context> fullscreenActivityContext = new WeakReference<Context>(null);
    /**
     * Set by pauseNow and cleared by resume; resume does nothing unless it is true.
     */
    private boolean paused = false;
    private VideoHandler videoHandler;
    /**
     * Set once by destroy and never cleared.
     */
    private boolean destroyed = false;
    protected Activity activity;

    public VideoWebView(Activity context) {
        // The WebView's own context is the VideoFactory-wrapped application context, not the
        // activity; the activity is stored separately on the next line.
        super(VideoFactory.createVideoContext(context.getApplicationContext()));
        this.activity = context;

        // Must follow the activity assignment, because createInlineHandler is passed
        // getAppContext(), which reads the activity.
        initialize(context);
        configureWebSettings();
    }

    protected VideoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation from XML is refused; the view can only be built with an Activity through the
        // public constructor.
        throw new IllegalStateException("dont use this constructor");
    }

    protected VideoWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        throw new IllegalStateException("dont use this constructor");
    }

    @SuppressWarnings("deprecation")
    private void initialize(Activity context){

        // let the video context know which web view it belongs to
        Context baseContext = getContext();
        if(baseContext instanceof VideoContext){
            ((VideoContext) baseContext).setVideoWebView(this);
        }

        videoHandler = VideoFactory.createInlineHandler(getAppContext(), this);

        // Password saving is switched off only on API levels up to JELLY_BEAN_MR2.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getSettings().setSavePassword(false);
        }

        // Lets media start without a user tap; guarded to API 17 and up, where this setting
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
    }

    /**
     * Tracking defaults to on and is off only when a stored configuration exists and its
     * viewability settings disable Moat; a new tracker is created on each call, and the track()
     * result only changes the debug message.
     */
    private void trackMoat() {
        ConfigurationRequest request = new ConfigurationRequest(null);
        Configuration configuration = request.getStoredConfiguration(activity);
        boolean moatTrackingOn = true;
        if (configuration != null) {
            moatTrackingOn = configuration.getViewabilityConfig().isMoat();
        }
        if (moatTrackingOn) {
            if (MoatFactory.create(activity).createWebDisplayTracker(this).track()) {
                Logger.logDebug("MOAT TRACKING");
            } else {
                Logger.logDebug("MOAT NOT TRACKING");
            }
        }
    }

    /**
     * Replaces the activity used for services, lifecycle defaults and tracking; the WebView's own
     * context stays the same.
     */
    public void setActivityContext(Activity context) {
        this.activity = context;
    }

    public Context getActivityContext(){
        return activity;
    }

    /**
     * Returns the same activity as getActivityContext; null after destroy.
     */
    public Context getOriginalContext() {
        return activity;
    }

    /**
     * Throws NullPointerException once destroy has cleared the activity.
     */
    public Context getAppContext() {
        return activity.getApplicationContext();
    }

    public void setFullscreenActivityContext(Context context) {
        this.fullscreenActivityContext = new WeakReference<>(context);
    }

    public void onActivityResume() {
        videoHandler.onResume();
    }

    public void onActivityPause() {
        // Finishing state and configuration-change flags come from the stored activity, which must
        // be non-null; isFinishing is passed on as the destroyed argument.
        onActivityPause(false, activity.isFinishing(), activity.getChangingConfigurations());
    }

    public void onActivityPause(boolean isRetaining) {
        onActivityPause(isRetaining, activity.isFinishing(), activity.getChangingConfigurations());
    }

    public void onActivityPause(boolean destroyed, int changingConfigurations) {
        // Unlike the two activity-based overloads, this one never marks the pause as retaining.
        onActivityPause(false, destroyed, changingConfigurations);
    }

    /**
     * Every overload ends here and passes its arguments unchanged to the handler.
     */
    public void onActivityPause(boolean isRetaining, boolean destroyed, int changingConfigurations) {
        videoHandler.onPause(isRetaining, destroyed, changingConfigurations);
    }

    public void onActivityDestroy() {
        videoHandler.onDestroy();
    }

    /**
     * name must be non-null. Audio comes from the application context whenever an activity is set.
     * The window service comes from the fullscreen activity only while the chrome client reports
     * fullscreen video and that context is still reachable. Every other case returns null.
     */
    public Object onActivityGetSystemService(String name) {
        if(name.equals(Context.AUDIO_SERVICE) && activity != null) {
            return activity.getApplicationContext().getSystemService(name);
        }

        if(chromeClient != null && chromeClient.isInFullscreenVideoMode()) {
            Context fullscreenActivityContext = this.fullscreenActivityContext.get();
            if(fullscreenActivityContext != null && name.equals(Context.WINDOW_SERVICE)) {
                return fullscreenActivityContext.getSystemService(name);
            }
        }

        return null;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // A client passes if it is a VideoWebViewClient or its class's package name contains
        // "moat"; anything else throws.
        if(!client.getClass().getPackage().getName().contains("moat") && !(client instanceof VideoWebViewClient)){
            throw new IllegalStateException("client is not instance of VideoWebViewClient");
        }
        // Moat-packaged clients skip the onClientSet hook; only VideoWebViewClient instances reach
        // it.
        if ( client instanceof VideoWebViewClient ) {
            onClientSet(client);
        }
        super.setWebViewClient(client);
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    protected void onClientSet(WebViewClient client){}

    @Override
    public void setWebChromeClient(WebChromeClient client){
        // null also fails instanceof, so passing null throws rather than clearing the chrome
        // client.
        if(!(client instanceof VideoWebChromeClient)){
            throw new IllegalStateException("client is not instance of VideoWebChromeClient");
        }

        chromeClient = (VideoWebChromeClient)client;
        super.setWebChromeClient(client);
    }

    @SuppressLint("NewApi")
    public void resume(){
        // A no-op unless pauseNow has run since the last resume.
        if(paused){
            // From HONEYCOMB on, onResume is called directly; below that it is looked up by
            // reflection and any exception is ignored.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                onResume();
            }
            else{
                try {
                    Method m = WebView.class.getMethod("onResume");
                    m.invoke(this);
                } catch (Exception e) {
                }
            }
            // Cleared even when the reflective call failed.
            paused = false;
        }
    }

    public void pause() {
        // During fullscreen video the pause is skipped entirely, so the paused flag keeps its old
        // value.
        if(chromeClient != null && chromeClient.isInFullscreenVideoMode()){
            Logger.logDebug("Pausing video web view " + hashCode() + " - CANCELED!!!");
            return;
        }
        pauseNow();
    }

    @SuppressLint("NewApi")
    public void pauseNow(){
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            onPause();
        }
        else{
            try {
                Method m = WebView.class.getMethod("onPause");
                m.invoke(this);
            } catch (Exception e) {
            }
        }
        paused = true;
    }

    @Override
    public void destroy(){
        // The chrome client is torn down and dropped before the WebView itself; the activity is
        // cleared last, so later activity-dependent calls throw NullPointerException.
        if(chromeClient != null){
            chromeClient.destroy();
            chromeClient = null;
        }
        super.destroy();
        destroyed = true;
        activity = null;
    }

    @Override
    public boolean isPaused(){
        return paused;
    }

    public boolean isDestroyed(){
        return destroyed;
    }

    @SuppressLint("NewApi")
    private void configureWebSettings(){
        // On API 21 and up: enableSlowWholeDocumentDraw is a static call that is not tied to this
        // view, mixed HTTP content is allowed on HTTPS pages, and third-party cookies are accepted
        // for this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Tracking starts on every call, before the content loads; other load methods do not
        // trigger it in this class.
        trackMoat();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
