package com.belronor.android.framework.app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.adobe.mobile.Analytics;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.settings.ConfigParameters;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.MasterActivity;
import com.belronor.android.weather.ui.MasterActivityTest;
import com.belronor.android.weather.ui.ScreensAccess;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The analytics provider the application hands out, with the shipped settings' providers. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void pagesEventsVideosAndRssOpensReachAdobeWithTheScreenInfo() {
        final WSIApp app = WSIApp.from(RuntimeEnvironment.getApplication());
        Analytics.clearCalls();
        final IAnalyticsProvider analytics = app.getAnalyticsProvider();
        analytics.onPageOpen(DestinationEndPoint.VIDEO_TRAFFIC, Navigator.NavigationAction.CLICK_VIA_MENU);
        analytics.onPageOpen(AnalyticEvent.CURRENT, Navigator.NavigationAction.PANEL_VIEW);
        analytics.onEvent(AnalyticEvent.SHARE, new String[] { "Map" });
        analytics.onEvent(AnalyticEvent.AD_SERVED, new String[] { "ad" });
        analytics.onVideoPlayed("http://video.test/1.mp4", "Storm", 75);
        analytics.onRSSItemOpened("http://news.test/1", "Heat");

        final List<String> calls = new ArrayList<String>();
        for (Analytics.Call call : Analytics.getCalls()) {
            calls.add((call.isState ? "state " : "action ") + call.name);
            assertEquals(app.getString(R.string.app_name), call.data.get("app.screeninfo.appname"));
            assertTrue(call.data.containsKey("app.screeninfo.region"));
            assertEquals("1.0", call.data.get("app.screeninfo.version"));
        }
        assertEquals("[state VideoTraffic, state CurrentPanel, action Share, action VideoView, action WebView]",
                calls.toString());
        assertEquals("Map", Analytics.getCalls().get(2).data.get("app.screeninfo.Name"));
        assertEquals(75, Analytics.getCalls().get(3).data.get("app.screeninfo.Percentage"));
        assertEquals("http://news.test/1", Analytics.getCalls().get(4).data.get("app.screeninfo.Url"));

        final TwitterAnalyticsProvider twitter = new TwitterAnalyticsProvider(new ConfigParameters(), app);
        assertFalse(twitter.canHandle(AnalyticEvent.SHARE) || twitter.canHandle(DestinationEndPoint.HOME));
    }

    @Test
    public void anOpenedRssItemReachesAdobe() {
        final WSIAppUiSettings ui = WSIApp.from(RuntimeEnvironment.getApplication()).getSettingsManager()
                .getSettings(WSIAppUiSettings.class);
        ui.setPrivacyPolicyAgreed();
        ui.setFirstUserExperienceFlowPassed();
        ScreensAccess.register(DestinationEndPoint.HOME, MasterActivityTest.LaterScreen.class);
        try {
            final MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Analytics.clearCalls();
            final Bundle item = new Bundle();
            item.putSerializable("rss_details_url", "http://news.test/heat");
            item.putSerializable("rss_details_title", "Heat wave");
            activity.getNavigator().navigateTo(DestinationEndPoint.RSS_DETAILS, item,
                    Navigator.NavigationAction.OPEN_VIA_PAGE);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ScreensAccess.restore();
        }
        final Analytics.Call opened = Analytics.getCalls().get(Analytics.getCalls().size() - 1);
        assertEquals("WebView", opened.name);
        assertEquals("http://news.test/heat", opened.data.get("app.screeninfo.Url"));
        assertEquals("Heat wave", opened.data.get("app.screeninfo.Title"));
    }

    @Test
    public void crashReporterLogsHandsOnAndEndsTheProcess() {
        final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handed = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(e));
        final RuntimeException crash = new RuntimeException("boom");
        final List<Integer> exits = new ArrayList<Integer>();
        try {
            final UncaughtExceptionFlurryReporter reporter = new UncaughtExceptionFlurryReporter(null);
            assertSame(reporter, Thread.getDefaultUncaughtExceptionHandler());
            // System.exit is meant: refused here, so the test JVM lives on
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(final Permission perm) {
                }

                @Override
                public void checkExit(final int status) {
                    exits.add(status);
                    throw new SecurityException("exit " + status);
                }
            });
            reporter.uncaughtException(Thread.currentThread(), crash);
            fail();
        } catch (SecurityException expected) {
            assertEquals("[1]", exits.toString());
        } finally {
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        assertEquals(1, handed.size());
        assertSame(crash, handed.get(0));
        assertEquals("boom", ShadowLog.getLogsForTag("crash").get(0).msg);
    }
}
