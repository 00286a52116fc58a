package com.garrotor.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Interstitial and splash ads: request, display in AdActivity, close with the listener called. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private static final String RAW_AD = "{\"ads\":[{\"type\":\"raw\",\"html\":\"<p id='full'>Storm gear</p>\"}]}";
    private final MockWebServer mServer = new MockWebServer();
    private final List<String> mEvents = new ArrayList<>();
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer.start();
        mServer.enqueue(new MockResponse().setBody(RAW_AD));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        VerveAdSDK.instance().setAdServerUrl(mServer.url("/ad").toString());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private ActivityController<AdActivity> startAdActivity() {
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdActivity.class, intent).setup();
    }

    private static AdView adViewOf(final AdActivity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (AdView) root.getChildAt(0);
    }

    @Test
    public void interstitialLoadsShowsAndClosesHidden() throws Exception {
        InterstitialAd ad = new InterstitialAd(mActivity);
        ad.setAdKeyword("kw");
        ad.setInterstitialAdListener(new InterstitialAdListener() {
            @Override public void onAdReady() { mEvents.add("ready"); }
            @Override public void onAdFailed(AdError error) { mEvents.add("failed"); }
            @Override public void onNoAdReturned() { mEvents.add("noAd"); }
        });
        ad.setMraidListener(new MRAIDListener() {
            @Override public void onStateChange(MRAIDState newState) { mEvents.add("state " + newState); }
            @Override public void onClose(MRAIDState newState) { mEvents.add("close " + newState); }
        });
        ad.requestAd(AdViewTest.weatherRequest());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/ad?b=kw&s=phone&t=interstitial&c=weather", mServer.takeRequest().getPath());
        assertTrue(ad.isAdReady());

        ad.display();
        ActivityController<AdActivity> controller = startAdActivity();
        AdView adView = adViewOf(controller.get());
        WebView webView = (WebView) adView.getChildAt(0);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p id='full'>Storm gear</p>"));
        assertTrue(html.contains("height=device-height"));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup root = (ViewGroup) adView.getParent();
        root.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertEquals("[ready, state DEFAULT, state HIDDEN, close HIDDEN]", mEvents.toString());
    }

    @Test
    public void splashShowsForItsDurationThenFinishes() {
        SplashAd splash = new SplashAd(mActivity);
        splash.setDisplayDuration(2000);
        splash.setSplashAdListener(new SplashAdListener() {
            @Override public void onAdFailed() { mEvents.add("failed"); }
            @Override public void onAdFinished() { mEvents.add("finished"); }
        });
        splash.requestAd(new AdRequest());
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<AdActivity> controller = startAdActivity();
        assertEquals("SPLASH_AD", adViewOf(controller.get()).getMraidBridge().getPlacementTypeObj().name());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[finished]", mEvents.toString());
    }
}
