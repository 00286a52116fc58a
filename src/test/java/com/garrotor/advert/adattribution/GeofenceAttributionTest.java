package com.garrotor.advert.adattribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.garrotor.advert.configuration.ConfigurationRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class GeofenceAttributionTest {

    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConfigurationRequest.setConfigurationUrl(app, server.url("/sdk_config.json").toString());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Intent nextStartedService(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private void fix(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(10);
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFixThatOnlyReordersTheNearestStoresLeavesTheirMonitoringAlone() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0},\"regions\":["
                + "{\"id\":\"atlanta\",\"lat\":33.75,\"lon\":-84.39,\"radius\":200},"
                + "{\"id\":\"denver\",\"lat\":39.74,\"lon\":-104.99,\"radius\":200}]}"));
        ServiceController<VerveSupportService> service = Robolectric.buildService(VerveSupportService.class).create();
        service.withIntent(new Intent("geofence_query_request")).startCommand(0, 1);
        service.withIntent(nextStartedService(VerveSupportService.class)).startCommand(0, 2);   // GEOFENCE_DB_UPDATED
        shadowOf(Looper.getMainLooper()).idle();
        fix(33.75, -84.39);
        service.withIntent(new Intent("start_location_request")).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        fix(39.74, -104.99);
        service.withIntent(new Intent("start_location_request")).startCommand(0, 4);
        shadowOf(Looper.getMainLooper()).idle();

        GeofenceEventStore store = new GeofenceEventStore(app);
        StringBuilder events = new StringBuilder();
        for (GeofenceEvent event : store.load(new long[1])) {
            events.append(event.toJson().getString("event")).append(' ');
        }
        store.close();
        assertEquals("START START ", events.toString());
    }

    @Test
    public void configuredRegionsAreRegisteredAndTheirTransitionsSavedAndDispatched() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0},\"configs\":{\"supp_data_config\":\"url="
                + server.url("/deliver") + "\"},\"regions\":[{\"id\":\"store\",\"lat\":47.0,\"lon\":8.0,\"radius\":200},"
                + "{\"id\":\"beacon\",\"uuid\":\"f7826da6-4fa2-4e98-8024-bc5b71e0893e\",\"major\":1}]}"));
        AdvAttributionSettings.setDiagnosticModeEnabled(app, true);
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter(GeofenceEvent.EventType.ENTER.getBroadcastAction(app)));

        ServiceController<VerveSupportService> service = Robolectric.buildService(VerveSupportService.class).create();
        service.withIntent(new Intent("geofence_query_request")).startCommand(0, 1);
        service.withIntent(nextStartedService(VerveSupportService.class)).startCommand(0, 2);   // GEOFENCE_DB_UPDATED
        shadowOf(Looper.getMainLooper()).idle();

        fix(47.0005, 8.0);
        Robolectric.buildService(GeofenceTransitionService.class, nextStartedService(GeofenceTransitionService.class))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, broadcasts.size());

        server.enqueue(new MockResponse().setResponseCode(200));
        service.withIntent(new Intent("geofence_dispatch_events_request")).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        server.takeRequest();   // the configuration
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.matches(".*\"event\":\"START\",[^}]*\"type\":\"GEOFENCE\",\"id\":\"store\".*"
                + "\"event\":\"ENTER\",[^}]*\"type\":\"GEOFENCE\",\"id\":\"store\".*") && !body.contains("beacon"));
        GeofenceEventStore store = new GeofenceEventStore(app);
        assertEquals(0, store.load(new long[1]).size());
        store.close();
    }
}
