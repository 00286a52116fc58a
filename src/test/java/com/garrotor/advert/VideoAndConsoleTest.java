package com.garrotor.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garrotor.advert.internal.webvideo.VideoWebChromeClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** HTML5 video fullscreen in AdActivity, and JS console errors reported to the tracker. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndConsoleTest {
    private Activity mActivity;
    private VideoWebChromeClient mChromeClient;

    @Before
    public void setUp() throws Exception {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        AdView adView = new AdView(mActivity);
        mActivity.setContentView(adView);
        adView.showAd(new Ad(new JSONObject("{\"type\":\"raw\",\"html\":\"<video src='v.mp4'></video>\"}")));
        mChromeClient = (VideoWebChromeClient) shadowOf((WebView) adView.getChildAt(0)).getWebChromeClient();
    }

    @Test
    public void videoGoesFullscreenInAdActivityAndBack() {
        final List<String> events = new ArrayList<>();
        FrameLayout video = new FrameLayout(mActivity);
        mChromeClient.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override public void onCustomViewHidden() { events.add("hidden"); }
        });
        ActivityController<AdActivity> fullscreen = Robolectric.buildActivity(AdActivity.class,
                shadowOf(mActivity).getNextStartedActivity()).setup();
        assertTrue(mChromeClient.isInFullscreenVideoMode());
        ViewGroup content = (ViewGroup) fullscreen.get().findViewById(android.R.id.content);
        assertEquals(video, ((ViewGroup) content.getChildAt(0)).getChildAt(0));

        mChromeClient.onHideCustomView();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mChromeClient.isInFullscreenVideoMode());
        assertTrue(fullscreen.get().isFinishing());
        assertEquals("[hidden]", events.toString());
    }

    @Test
    public void consoleErrorIsReportedByAGetToTheTrackingUrl() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        server.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        VerveAdSDK.instance().setJsErrorReportUrl(server.url("/t").toString());
        mChromeClient.onConsoleMessage(new ConsoleMessage("Uncaught TypeError: a&b=c#d is undefined", "http://ad.test/a.js", 12,
                ConsoleMessage.MessageLevel.ERROR));
        assertEquals("/t?e=TypeError&o=a%26b%3Dc%23d%20is%20undefined%20Line%20Number%2012%20of%20http%3A%2F%2Fad.test%2Fa.js",
                server.takeRequest().getPath());
        server.shutdown();
    }
}
