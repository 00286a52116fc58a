package com.garrotor.advert.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import com.garrotor.advert.configuration.LocationConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocationProxyTest {

    private static final String CONFIG = "foreground=100, background=200, foreground_low_batt=300, background_low_batt=400, duration=6";

    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Location fix(double lat, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(8.5);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** seconds from now to the next location request alarm */
    private long nextRequestInS() {
        long trigger = -1;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if ("start_location_request".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                trigger = alarm.triggerAtTime;
            }
        }
        return Math.round((trigger - SystemClock.elapsedRealtime()) / 1000.0);
    }

    @Test
    public void requestKeepsBestFixOfItsWindowAndIntervalsFollowConfiguration() {
        LocationProxy proxy = new LocationProxy(app, new LocationConfig(CONFIG), 0.2f);
        proxy.init(false);
        shadowOf(Looper.getMainLooper()).idle();   // fused client connects, the request starts

        float[] accuracies = {50f, 5f, 30f};
        for (int i = 0; i < 3; ++i) {
            shadowOf(locationManager).simulateLocation(fix(47.1 + i / 10.0, accuracies[i]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // one fused update every 2 s
        }

        Location saved = LocationProxy.getLocation(app);
        assertEquals(47.2, saved.getLatitude(), 1e-9);
        assertEquals(5f, saved.getAccuracy(), 0f);
        assertEquals(100, nextRequestInS());

        proxy.setBackgroundMode(true);
        assertEquals(200, nextRequestInS());

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(400, nextRequestInS());
    }

    @Test
    public void aRequestMadeBeforeTheClientConnectsListensOnceConnected() {
        LocationProxy proxy = new LocationProxy(app, new LocationConfig(CONFIG), 0.2f);
        // as the support service starts it: the background request comes before the fused client connects
        proxy.init(false);
        proxy.setBackgroundMode(true);
        shadowOf(Looper.getMainLooper()).idle();

        float[] accuracies = {50f, 5f, 30f};
        for (int i = 0; i < 3; ++i) {
            shadowOf(locationManager).simulateLocation(fix(47.1 + i / 10.0, accuracies[i]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // the best fix of the window, not the last known one
        assertEquals(47.2, LocationProxy.getLocation(app).getLatitude(), 1e-9);
    }

    @Test
    public void reInitKeepsTheHandlerItCreates() {
        LocationProxy proxy = new LocationProxy(app, new LocationConfig(CONFIG), 0.2f);
        proxy.reInit(new LocationConfig(CONFIG + ", force_alternative=1"), 0.2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        proxy.reInit(new LocationConfig("foreground=50, background=60, force_alternative=1, duration=6"), 0.2f);
        assertEquals(50, nextRequestInS());
    }
}
