package com.garrotor.advert.adattribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.garrotor.advert.configuration.ConfigurationRequest;
import com.garrotor.advert.internal.WakeLockManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashSet;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class VerveSupportReceiverTest {

    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConfigurationRequest.setConfigurationUrl(app, server.url("/sdk_config.json").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** the receiver's intent for {@code action}, checked to start the support service with it under a wake lock */
    private Intent receive(Intent broadcast, String expectedCommand) {
        new VerveSupportReceiver().onReceive(app, broadcast);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VerveSupportService.class.getName(), started.getComponent().getClassName());
        assertEquals(expectedCommand, started.getAction());
        return started;
    }

    private Set<String> scheduledActions() {
        Set<String> actions = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            actions.add(intent.getAction() + (intent.hasExtra("PayloadCollect") ? ":" + intent.getStringExtra("PayloadCollect") : ""));
        }
        return actions;
    }

    @Test
    public void eachActionStartsTheServiceWithThatCommandAndTheServiceCarriesItOut() throws Exception {
        String url = server.url("/deliver").toString();
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0},\"configs\":{"
                + "\"supp_data_config\":\"url=" + url + ", interval=1h, exclude=battery_state\"}}"));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));

        ServiceController<VerveSupportService> service = Robolectric.buildService(VerveSupportService.class).create();
        service.withIntent(receive(new Intent(Intent.ACTION_BOOT_COMPLETED), "start_support_service")).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/sdk_config.json", server.takeRequest().getPath());
        assertTrue(scheduledActions().containsAll(java.util.Arrays.asList("request_configuration", "start_deliver",
                "start_collect:location", "start_collect:battery", "geofence_query_request", "start_location_request",
                "geofence_dispatch_events_request")));

        Intent collect = receive(new Intent("start_collect").putExtra("PayloadCollect", "battery"), "start_collect");
        assertEquals("battery", collect.getStringExtra("collect_name"));
        int lockId = collect.getIntExtra(WakeLockManager.EXTRA_LOCK_ID, 0);
        assertTrue(WakeLockManager.instance().isLocked(lockId));
        service.withIntent(collect).startCommand(0, 2);
        assertTrue(!WakeLockManager.instance().isLocked(lockId));

        server.enqueue(new MockResponse().setResponseCode(204));
        service.withIntent(receive(new Intent("start_deliver"), "start_deliver")).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        RecordedRequest delivery = server.takeRequest();
        assertEquals("POST", delivery.getMethod());
        String body = delivery.getBody().readUtf8();
        assertTrue(body, body.contains("\"type\":\"battery\"") && body.contains("\"level\":0.8") && !body.contains("charging"));

        server.enqueue(new MockResponse().setResponseCode(503));
        service.withIntent(receive(new Intent("request_configuration"), "request_configuration")).startCommand(0, 4);
        assertEquals("/sdk_config.json", server.takeRequest().getPath());

        for (String action : new String[] {"start_location_request", "geofence_query_request", "geofence_sort_request",
                "geofence_dispatch_events_request"}) {
            receive(new Intent(action), action);
        }
    }
}
