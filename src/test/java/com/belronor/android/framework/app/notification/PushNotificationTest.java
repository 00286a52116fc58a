package com.belronor.android.framework.app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.weather.utils.WeatherAppPushNotificationIntentService;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration of the home location, through the push service as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final MockWebServer mServer = new MockWebServer();
    private WSIApp mApp;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 3; i++) {
            mServer.enqueue(new MockResponse());
        }
        mServer.start();
        mApp = WSIApp.from(RuntimeEnvironment.getApplication());
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putString(PushNotificationManagerImpl.KEY_REGISTRATION_URL, mServer.url("/push").toString()).apply();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /** Runs the service the app started last with its intent, as the platform would. */
    private void runStartedService(final String expectedAction) {
        final Intent intent = shadowOf(mApp).getNextStartedService();
        assertEquals(WeatherAppPushNotificationIntentService.class.getName(), intent.getComponent().getClassName());
        assertEquals(expectedAction, intent.getAction());
        Robolectric.buildService(WeatherAppPushNotificationIntentService.class, intent).create().get()
                .onHandleIntent(intent);
    }

    private Uri takeForm() throws InterruptedException {
        final RecordedRequest request = mServer.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        return Uri.parse("?" + request.getBody().readUtf8());
    }

    @Test
    public void homeLocationIsRegisteredAndTokenRefreshRegistersAgainWithANewToken() throws Exception {
        mApp.getSettingsManager().getSettings(WSIAppNotificationSettings.class).getPushAlerstSettings()
                .setPushAlertsTypeEnable(PushNotificationType.LIGHTNING, true);
        mApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class)
                .setHomeLocation(new WSILocation("USGA0028", "Atlanta", "GA", "US", new LatLng(33.749, -84.388)));
        runStartedService(PushNotificationIntentService.INTENT_REGISTER_LOCATION_FOR_PUSH_NOTIFICATION);
        final Uri register = takeForm();
        assertEquals("register", register.getQueryParameter("action"));
        assertEquals("USGA0028", register.getQueryParameter("location"));
        assertEquals("33.749", register.getQueryParameter("lat"));
        assertEquals("-84.388", register.getQueryParameter("lon"));
        assertEquals("LIGHTNING", register.getQueryParameter("types"));
        assertEquals("16093", register.getQueryParameter("radius"));
        final PushNotificationManagerImpl manager = (PushNotificationManagerImpl) mApp.getPushNotificationManager();
        assertEquals("USGA0028", manager.getRegisteredLocationId());

        final Intent refresh = new Intent("com.google.android.gms.iid.InstanceID");
        Robolectric.buildService(PushInstanceIDListenerService.class, refresh).create().startCommand(0, 1);
        runStartedService(PushNotificationIntentService.INTENT_REREGISTER_FROM_PUSH_NOTIFICATION);
        final Uri unregister = takeForm();
        assertEquals("unregister", unregister.getQueryParameter("action"));
        assertEquals(register.getQueryParameter("token"), unregister.getQueryParameter("token"));
        final Uri reregister = takeForm();
        assertEquals("register", reregister.getQueryParameter("action"));
        assertNotEquals(register.getQueryParameter("token"), reregister.getQueryParameter("token"));
        assertTrue(reregister.getQueryParameter("token").length() > 0);
    }
}
