package com.garrotor.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.webkit.WebView;

import com.garrotor.advert.internal.LocalNotificationReceiver;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** vrvsdk calls of a creative: each acts and answers through the creative's callback. */
@RunWith(RobolectricTestRunner.class)
public class VrvsdkTest {
    private Activity mActivity;
    private AdView mAdView;
    private WebView mWebView;
    private VRVSDKJavascriptInterface mVrvsdk;

    @Before
    public void setUp() throws Exception {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mAdView = new AdView(mActivity);
        mActivity.setContentView(mAdView);
        mAdView.showAd(new Ad(new JSONObject("{\"type\":\"raw\",\"html\":\"<p>ad</p>\"}")));
        mWebView = (WebView) mAdView.getChildAt(0);
        mVrvsdk = (VRVSDKJavascriptInterface) shadowOf(mWebView).getJavascriptInterface("inova_android_vrvsdk");
    }

    private String answer() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(mWebView).getLastLoadedUrl();
    }

    @Test
    public void canOpenShareNotificationAndTransparencyActAndAnswer() {
        mVrvsdk.canOpen("market://details?id=x", "cb1");
        assertEquals("javascript:vrvsdk.executeCallback('{\\x22success\\x22:true,\\x22result\\x22:false}','cb1');", answer());

        mVrvsdk.share("text", "Rain ahead", "http://wx.test/", "", "cb2");
        assertEquals("javascript:vrvsdk.executeCallback('{\\x22success\\x22:true}','cb2');", answer());
        Intent sms = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertEquals("Rain ahead\n\nhttp://wx.test/", sms.getStringExtra("sms_body"));

        mVrvsdk.scheduleLocalNotification("Umbrella day", "Fri, 11 Dec 2099 08:00:00 GMT", "cb3");
        assertEquals("javascript:vrvsdk.executeCallback('{\\x22success\\x22:true}','cb3');", answer());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(4100659200000L, alarm.getTriggerAtMs());
        new LocalNotificationReceiver().onReceive(mActivity, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Umbrella day", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
        assertTrue(mActivity.getSharedPreferences("verveapi", 0).getString("ad_notifications", "").contains("Umbrella day"));

        mVrvsdk.scheduleLocalNotification("No date", "tomorrow", "cb4");
        assertEquals("javascript:vrvsdk.executeCallback('{\\x22success\\x22:false,\\x22error\\x22:\\x22Notification date missing or invalid.\\x22}','cb4');", answer());

        mVrvsdk.setWindowTransparent("cb5");
        assertEquals("javascript:vrvsdk.executeCallback('{\\x22success\\x22:true}','cb5');", answer());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) mAdView.getBackground()).getColor());

        org.robolectric.util.ReflectionHelpers.callInstanceMethod(mAdView.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertTrue(answer().startsWith("javascript:vrvsdk.executeListener('{\\x22width\\x22:"));
    }

    @Test
    public void shareWithAnImageLendsTheDownloadedImage() throws Exception {
        // as on a device for this app's target SDK: a file:// Uri that leaves the app is refused
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("radar image"));
        try {
            mVrvsdk.share(null, "Rain ahead", null, server.url("/radar.png").toString(), "cb6");
            assertEquals("javascript:vrvsdk.executeCallback('{\\x22success\\x22:true}','cb6');", answer());
            Intent send = shadowOf(mActivity).getNextStartedActivity();
            Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", image.getScheme());
            Cursor lent = mActivity.getContentResolver().query(image, null, null, null, null);
            assertTrue(lent.moveToFirst());
            assertEquals("radar.png", lent.getString(lent.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals("radar image".length(), lent.getLong(lent.getColumnIndex(OpenableColumns.SIZE)));
            lent.close();
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
            server.shutdown();
        }
    }
}
