package com.belronor.android.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.advertising.interstitial.AbstractInterstitialAdProvider;
import com.belronor.android.framework.app.advertising.interstitial.InterstitialAdProviderType;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.UnitsConvertor;
import com.belronor.android.weather.R;
import com.flurry.android.FlurryAgent;
import com.garrotor.advert.VerveAdSDK;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.stepleaderdigital.reveal.Reveal;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The ads of the shipped settings, as MasterActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {
    private static final String IMAGE_AD = "{\"ads\":[{\"type\":\"image\",\"image\":\"http://img.test/a.png\",\"click\":\"http://shop.test/\"}]}";

    private final MockWebServer mServer = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        mServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        VerveAdSDK.instance().setAdServerUrl(mServer.url("/ad").toString());
        for (DestinationEndPoint page : Arrays.asList(DestinationEndPoint.HOME, DestinationEndPoint.DAILY, DestinationEndPoint.MAP)) {
            MasterActivity.SCREENS.put(page, MasterActivityTest.LaterScreen.class);
        }
        final WSIAppUiSettings ui = WSIApp.from(RuntimeEnvironment.getApplication()).getSettingsManager()
                .getSettings(WSIAppUiSettings.class);
        ui.setPrivacyPolicyAgreed();
        ui.setFirstUserExperienceFlowPassed();
    }

    @After
    public void tearDown() throws Exception {
        MasterActivity.SCREENS.remove(DestinationEndPoint.HOME);
        MasterActivity.SCREENS.remove(DestinationEndPoint.DAILY);
        MasterActivity.SCREENS.remove(DestinationEndPoint.MAP);
        mServer.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void loadNext() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void pageBannerFallsBackFromAdMobToDfpVerveAndFollowsTheScreen() throws Exception {
        mServer.enqueue(new MockResponse().setBody(IMAGE_AD));
        mServer.enqueue(new MockResponse().setBody(IMAGE_AD));
        final MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle();
        final ViewGroup holder = (ViewGroup) activity.findViewById(R.id.application_root_view_ad_holder);

        // home: the loads are spaced 3 s apart; AdMob refuses the home entry (an app id, not an ad unit id), the next
        // ad (DFP) hands its extras to the Verve custom event
        assertNull(mServer.takeRequest(0, TimeUnit.SECONDS));
        loadNext();
        assertTrue(FlurryAgent.getEvents().contains("AdFailed {Name=ca-app-pub-0000000000000000~1000000001}"));
        assertNull(mServer.takeRequest(0, TimeUnit.SECONDS));
        loadNext();
        assertEquals("/ad?b=wsi_weather&s=banner&t=inline&c=weather",
                mServer.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(1, holder.getChildCount());
        final View homeAd = holder.getChildAt(0);
        assertTrue(homeAd instanceof PublisherAdView);
        assertEquals(UnitsConvertor.convertDipToPx(320), homeAd.getLayoutParams().width);
        assertEquals(UnitsConvertor.convertDipToPx(50), homeAd.getLayoutParams().height);
        assertTrue(FlurryAgent.getEvents().contains("AdServed {Name=/6499/example/home}"));

        // another page: its own ad, here AdMob's blank banner of the page's size; the map page (ad position 2) has
        // none under the screens
        activity.getNavigator().navigateTo(DestinationEndPoint.DAILY, null, Navigator.NavigationAction.CLICK_VIA_MENU);
        loadNext();
        assertEquals(1, holder.getChildCount());
        final AdView dailyAd = (AdView) holder.getChildAt(0);
        assertEquals(UnitsConvertor.convertDipToPx(50), dailyAd.getChildAt(0).getLayoutParams().height);
        assertTrue(FlurryAgent.getEvents().contains("AdServed {Name=ca-app-pub-0000000000000000/1000000002}"));

        activity.getNavigator().navigateTo(DestinationEndPoint.MAP, null, Navigator.NavigationAction.CLICK_VIA_MENU);
        idle();
        assertEquals(View.GONE, holder.getVisibility());
        assertEquals(0, holder.getChildCount());
    }

    @Test
    public void interstitialLoadsWithRevealTargetingAndShowsOncePerPollingInterval() {
        Reveal.getInstance().setPersonas(Arrays.asList("commuter", "outdoors"));
        final MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle();
        final AbstractInterstitialAdProvider provider = activity.getInterstitialAdProvider();
        assertEquals(InterstitialAdProviderType.ADMOB, provider.getType());
        assertEquals("ca-app-pub-0000000000000000/2000000001", provider.getAdTag());
        assertTrue(provider.getAdTargetingManager().hasAdTargeting(provider));
        final Bundle extras = new Bundle();
        provider.getAdTargetingManager().addTargeting(provider, extras);
        assertEquals("commuter,outdoors", extras.getString("reveal"));
        // AdMob fills it: the next page with ads shows it until closed, then the next one waits out the polling interval
        assertTrue(provider.isAdExist());
        activity.getNavigator().navigateTo(DestinationEndPoint.DAILY, null, Navigator.NavigationAction.CLICK_VIA_MENU);
        idle();
        final Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        idle();
        assertTrue(provider.isAdExist());
        assertFalse(provider.showAd());
    }
}
