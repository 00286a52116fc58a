package com.garrotor.advert.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garrotor.advert.AdActivity;
import com.garrotor.advert.AdView;
import com.garrotor.advert.Category;
import com.garrotor.advert.VerveAdSDK;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The Verve DFP custom events, called as the DFP host calls them. */
@RunWith(RobolectricTestRunner.class)
public class VerveCustomEventTest {
    private static final String IMAGE_AD = "{\"ads\":[{\"type\":\"image\",\"image\":\"http://img.test/a.png\",\"click\":\"http://shop.test/\"}]}";

    public static class HostActivity extends Activity implements VerveAdHandler {
        VerveActivityListener mListener;

        @Override
        public void setVerveActivityListener(final VerveActivityListener listener) {
            mListener = listener;
        }
    }

    private final MockWebServer mServer = new MockWebServer();
    private final List<String> mEvents = new ArrayList<>();
    private HostActivity mHost;
    private View mLoaded;
    private Bundle mExtras;

    private final CustomEventBannerListener mBannerListener = new CustomEventBannerListener() {
        @Override public void onAdLoaded(View view) { mLoaded = view; mEvents.add("loaded"); }
        @Override public void onAdFailedToLoad(int errorCode) { mEvents.add("failed " + errorCode); }
        @Override public void onAdClicked() { mEvents.add("clicked"); }
        @Override public void onAdLeftApplication() { mEvents.add("left"); }
    };

    @Before
    public void setUp() throws Exception {
        mServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        VerveAdSDK.instance().setAdServerUrl(mServer.url("/ad").toString());
        mHost = Robolectric.buildActivity(HostActivity.class).setup().get();
        DFPExtras extras = new DFPExtras();
        extras.setPartnerKeyword("weather_app");
        extras.setCategory(Category.WEATHER);
        mExtras = extras.toBundle();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerLoadsReportsClickAndLeavingTheApp() throws Exception {
        mServer.enqueue(new MockResponse().setBody(IMAGE_AD));
        VerveCustomEventBanner banner = new VerveCustomEventBanner();
        banner.requestBannerAd(mHost, mBannerListener, "", AdSize.LEADERBOARD, null, mExtras);
        idle();
        assertEquals("/ad?b=weather_app&s=tablet_banner&t=inline&c=weather", mServer.takeRequest().getPath());
        assertEquals("[loaded]", mEvents.toString());
        assertNotNull(mHost.mListener);

        WebView webView = (WebView) ((AdView) mLoaded).getChildAt(0);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://showadd");
        assertEquals("http://shop.test/", shadowOf(mHost).getNextStartedActivity().getDataString());
        assertEquals("[loaded, clicked, left]", mEvents.toString());
    }

    @Test
    public void bannerReportsNoFillAndUnsupportedSizes() {
        mServer.enqueue(new MockResponse().setResponseCode(204));
        new VerveCustomEventBanner().requestBannerAd(mHost, mBannerListener, "kw", AdSize.BANNER, null, mExtras);
        new VerveCustomEventBanner().requestBannerAd(mHost, mBannerListener, "kw", new AdSize(468, 60), null, mExtras);
        idle();
        assertEquals("[failed 0, failed 3]", mEvents.toString());
    }

    @Test
    public void bannerNeedsAVerveAdHandlerActivity() {
        try {
            new VerveCustomEventBanner().requestBannerAd(Robolectric.buildActivity(Activity.class).get(), mBannerListener,
                    "kw", AdSize.BANNER, null, mExtras);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(mEvents.isEmpty());
        }
    }

    @Test
    public void interstitialLoadsOpensAndCloses() {
        mServer.enqueue(new MockResponse().setBody(IMAGE_AD));
        VerveCustomEventInterstitial interstitial = new VerveCustomEventInterstitial();
        interstitial.requestInterstitialAd(mHost, new CustomEventInterstitialListener() {
            @Override public void onAdLoaded() { mEvents.add("loaded"); }
            @Override public void onAdFailedToLoad(int errorCode) { mEvents.add("failed " + errorCode); }
            @Override public void onAdOpened() { mEvents.add("opened"); }
            @Override public void onAdClosed() { mEvents.add("closed"); }
            @Override public void onAdLeftApplication() { mEvents.add("left"); }
        }, "kw", null, mExtras);
        idle();
        interstitial.showInterstitial();
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("[loaded, opened, closed]", mEvents.toString());
    }
}
