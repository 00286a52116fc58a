package com.garrotor.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.garrotor.advert.internal.AdWebView;
import com.garrotor.advert.internal.HttpRequestHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

/** Banner ads: request to the ad server, template + scripts in the web view, listener, click. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    private final MockWebServer mServer = new MockWebServer();
    private final List<String> mEvents = new ArrayList<>();
    private Activity mActivity;
    private AdView mAdView;

    @Before
    public void setUp() throws Exception {
        mServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        VerveAdSDK.instance().setAdServerUrl(mServer.url("/ad").toString());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mAdView = new AdView(mActivity);
        mActivity.setContentView(mAdView);
        mAdView.setAdKeyword("kw");
        mAdView.setAdListener(new AdListener() {
            @Override public void onAdLoaded(AdResponse response) { mEvents.add("loaded"); }
            @Override public void onNoAdReturned(AdResponse response) { mEvents.add("noAd"); }
            @Override public void onAdError(AdError error) { mEvents.add("error " + error); }
            @Override public void onAdPageFinished() { mEvents.add("page"); }
        });
        mAdView.setAdClickedListener(new AdClickedListener() {
            @Override public boolean onAdClicked(Ad ad, Uri adUri) { mEvents.add("click " + adUri); return false; }
        });
        mAdView.setOnLeaveAppListener(new OnLeaveApplicationListener() {
            @Override public void onLeaveApplication() { mEvents.add("left"); }
        });
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    static AdRequest weatherRequest() {
        AdRequest request = new AdRequest();
        request.setCategory(Category.WEATHER);
        return request;
    }

    private void request() {
        mAdView.requestAd(weatherRequest());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imageAdIsShownWithScriptsAndItsClickOpensTheClickUrl() throws Exception {
        mServer.enqueue(new MockResponse().setBody("{\"ads\":[{\"type\":\"image\",\"image\":\"http://img.test/sun.png\","
                + "\"text\":\"Sunny\",\"click\":\"http://shop.test/landing\",\"tracking\":\"http://track.test/p\"}]}"));
        request();
        RecordedRequest recorded = mServer.takeRequest();
        assertEquals("/ad?b=kw&s=banner&t=inline&c=weather", recorded.getPath());
        assertEquals("[loaded]", mEvents.toString());

        AdWebView webView = (AdWebView) mAdView.getChildAt(0);
        ShadowWebView shadow = shadowOf((WebView) webView);
        String html = shadow.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("var mraid = new MRAIDController();"));
        assertTrue(html.contains("var vrvsdk = new VRVSDKController();"));
        assertTrue(html.contains("<img src=\"http://img.test/sun.png\" alt=\"Sunny\""));
        assertTrue(html.contains("<img src=\"http://track.test/p\">"));
        assertTrue(html.contains("height=50"));
        assertNotNull(shadow.getJavascriptInterface("inova_android_mraid"));
        assertNotNull(shadow.getJavascriptInterface("inova_android_vrvsdk"));

        shadow.getWebViewClient().onPageFinished(webView, "about:blank");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:mraid.notifyReadyEventListeners();", shadow.getLastLoadedUrl());
        assertEquals("default", mAdView.getMraidBridge().getStateType().name().toLowerCase());

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://showadd/"));
        Intent opened = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://shop.test/landing", opened.getDataString());
        assertEquals("[loaded, page, click http://shop.test/landing, left]", mEvents.toString());
    }

    @Test
    public void noFillReachesTheListener() {
        mServer.enqueue(new MockResponse().setResponseCode(204));
        request();
        assertEquals("[noAd]", mEvents.toString());
        assertEquals(0, mAdView.getChildCount());
    }

    @Test
    public void serverErrorReachesTheListener() {
        mServer.enqueue(new MockResponse().setResponseCode(500));
        request();
        assertEquals("[error INVALID_REQUEST]", mEvents.toString());
    }

    @Test
    public void aFailedRequestStillReleasesItsConnection() throws Exception {
        final List<String> calls = new ArrayList<>();
        // an HttpURLConnection answers 4xx and 5xx with an error stream: its input stream throws
        final HttpURLConnection failing = new HttpURLConnection(new URL("http://ads.test/ad")) {
            @Override public int getResponseCode() { return 404; }
            @Override public InputStream getInputStream() throws IOException { throw new FileNotFoundException(); }
            @Override public void disconnect() { calls.add("disconnect"); }
            @Override public boolean usingProxy() { return false; }
            @Override public void connect() { }
        };
        new HttpRequestHelper(new HttpRequestHelper.HttpRequestHandler() {
            @Override public void onCanceled(Exception exception) { calls.add("canceled"); }
            @Override public void onInvalidRequest(URLConnection conn, Exception exception) { calls.add("invalid"); }
            @Override public void onBadResponse(URLConnection conn, Exception exception) { calls.add("bad"); }
            @Override public void onResponseSuccessful(URLConnection conn) { calls.add("successful"); }
        }, failing).doRequest();
        assertEquals("[invalid, disconnect]", calls.toString());
    }
}
