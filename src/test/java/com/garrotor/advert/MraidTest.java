package com.garrotor.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.garrotor.advert.internal.AdWebView;
import com.garrotor.advert.permissions.RequestPermissionActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** MRAID calls of a creative, made through the object the web view exposes to its JavaScript. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MraidTest {
    private final List<String> mEvents = new ArrayList<>();
    private final MockWebServer mServer = new MockWebServer();
    private Activity mActivity;
    private AdView mAdView;
    private AdWebView mWebView;
    private MRAIDJavascriptInterface mMraid;

    @Before
    public void setUp() throws Exception {
        mServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mAdView = new AdView(mActivity);
        mActivity.setContentView(mAdView);
        mAdView.setMraidListener(new MRAIDListener() {
            @Override public void onStateChange(MRAIDState newState) { mEvents.add("state " + newState); }
            @Override public void onClose(MRAIDState newState) { mEvents.add("close " + newState); }
        });
        mAdView.setOnLeaveAppListener(new OnLeaveApplicationListener() {
            @Override public void onLeaveApplication() { mEvents.add("left"); }
        });
        mAdView.showAd(new Ad(new JSONObject("{\"type\":\"raw\",\"html\":\"<p>ad</p>\"}")));
        mWebView = (AdWebView) mAdView.getChildAt(0);
        mMraid = (MRAIDJavascriptInterface) shadowOf((WebView) mWebView).getJavascriptInterface("inova_android_mraid");
        pageFinished(mWebView);
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private static void pageFinished(final WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    private String lastJs() {
        return shadowOf((WebView) mWebView).getLastLoadedUrl();
    }

    private ActivityController<AdActivity> startedAdActivity() {
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        return Robolectric.buildActivity(AdActivity.class, intent).setup();
    }

    private static android.view.ViewGroup expandedRoot(final ActivityController<AdActivity> expanded) {
        return (android.view.ViewGroup) ((android.view.ViewGroup) expanded.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void expandShowsTheAdInTheExpandedActivityAndCloseBringsItBack() throws Exception {
        assertEquals("default", mMraid.getState());
        assertTrue(mMraid.isViewable());
        // screen size and default expand size in dips, not pixels, also once the screen sizes are updated
        mMraid.getExpandProperties();
        mAdView.getMraidBridge().appOnSizeChanged(640, 100);
        assertEquals(new JSONObject(mMraid.getScreenSize()).getInt("width"),
                new JSONObject(mMraid.getExpandProperties()).getInt("width"));

        mMraid.expand();
        idle();
        ActivityController<AdActivity> expanded = startedAdActivity();
        assertEquals("expanded", mMraid.getState());
        assertSame(expandedRoot(expanded), mWebView.getParent());

        mMraid.setOrientationProperties("{\"allowOrientationChange\":false,\"forceOrientation\":\"landscape\"}");
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, expanded.get().getRequestedOrientation());

        expanded.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(expanded.get().isFinishing());
        assertSame(mAdView, mWebView.getParent());
        assertEquals("default", mMraid.getState());
        assertEquals("[state DEFAULT, state EXPANDED, state DEFAULT, close DEFAULT]", mEvents.toString());
    }

    @Test
    public void expandWithUrlLoadsThePageWithScriptsInANewWebView() throws Exception {
        mServer.enqueue(new MockResponse().setBody("<html><head></head><body>big ad</body></html>"));
        mMraid.expand(mServer.url("/expanded").toString());
        idle();
        ActivityController<AdActivity> expanded = startedAdActivity();
        AdWebView expandedView = (AdWebView) expandedRoot(expanded).getChildAt(0);
        String html = shadowOf((WebView) expandedView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<html><head><script type=\"text/javascript\">"));
        assertTrue(html.contains("<body>big ad</body>"));
        assertEquals("expanded", mMraid.getState());
        pageFinished(expandedView);
        assertEquals("expanded", mMraid.getState());
        assertEquals("javascript:mraid.notifyReadyEventListeners();", shadowOf((WebView) expandedView).getLastLoadedUrl());
    }

    @Test
    public void resizeFollowsTheResizePropertiesAndRejectsTooSmallOnes() {
        mMraid.setResizeProperties("{\"width\":10,\"height\":60,\"offsetX\":0,\"offsetY\":0}");
        idle();
        assertEquals("javascript:mraid.notifyErrorEventListeners('width and height must be at least 50','setResizeProperties');",
                lastJs());

        mMraid.setResizeProperties("{\"width\":200,\"height\":100,\"offsetX\":10,\"offsetY\":20}");
        mMraid.resize();
        idle();
        assertEquals("resized", mMraid.getState());
        assertEquals(400, mWebView.getLayoutParams().width);
        assertEquals(40, ((android.widget.FrameLayout.LayoutParams) mWebView.getLayoutParams()).topMargin);

        mMraid.close();
        idle();
        assertEquals("default", mMraid.getState());
        assertEquals(100, mWebView.getLayoutParams().height);
    }

    @Test
    public void openCalendarAndVideoStartTheirAppsAndReportLeavingTheApp() {
        mMraid.open("http://shop.test/");
        mMraid.createCalendarEvent("{\"description\":\"Storm watch\",\"start\":\"2026-12-11T08:00:00+00:00\"}");
        mMraid.playVideo("http://video.test/clip.mp4");
        idle();
        assertEquals("video/*", shadowOf(mActivity).getNextStartedActivity().getType());
        Intent calendar = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Storm watch", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(1796976000000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("http://shop.test/", shadowOf(mActivity).getNextStartedActivity().getDataString());
        assertEquals("[state DEFAULT, left, left, left]", mEvents.toString());

        mMraid.createCalendarEvent("{\"start\":\"2026-12-11\"}");
        idle();
        assertEquals("javascript:mraid.notifyErrorEventListeners('Missing property: description','createCalendarEvent');", lastJs());
    }

    @Test
    public void storePictureAsksForStoragePermissionThenDownloadsTheUrl() throws Exception {
        VerveAdSDK.instance().setStoragePermissionDelegate(new StoragePermissionDelegate() {
            @Override public boolean shouldAdLibraryRequestStoragePermission() { return true; }
        });
        mServer.enqueue(new MockResponse().setBody("png"));
        String picture = mServer.url("/pic.png").toString();
        mMraid.storePicture(picture);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent ask = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RequestPermissionActivity permission = Robolectric.buildActivity(RequestPermissionActivity.class, ask).setup().get();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);
        permission.onRequestPermissionsResult(60002, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(permission.isFinishing());
        assertEquals("/pic.png", mServer.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getPath());
        VerveAdSDK.instance().setStoragePermissionDelegate(null);
        assertFalse(mEvents.contains("left"));
    }
}
