package com.belronor.android.framework.app.settings.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belronor.android.framework.app.WSIApp;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WSIAppLocationsSettingsTest {

    private final WSIApp mApp = WSIApp.from(RuntimeEnvironment.getApplication());
    private final SharedPreferences mPrefs = mApp.getSharedPreferences("locations_test", Context.MODE_PRIVATE);

    @Test
    public void gpsFixBecomesTheCurrentLocationAndIsReported() {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final LocationManager manager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final WSIAppLocationsSettings settings = new WSIAppLocationsSettingsImpl(mApp, null, mPrefs);
        final List<WSILocation> heard = new ArrayList<WSILocation>();
        settings.registerCurrentLocationChangeListener(new CurrentLocationChangeListener() {
            @Override
            public void onCurrentLocationChanged(final WSILocation location) {
                heard.add(location);
            }
        }, false);
        final List<String> gps = new ArrayList<String>();
        settings.registerGPSLocationStateListener(new GPSLocationStateListener() {
            @Override public void onGPSLocationPreGet(final boolean isGPSSelected) { gps.add("pre"); }
            @Override public void onGPSLocationObtained(final boolean isGPSSelected) { gps.add("obtained"); }
            @Override public void onGPSLocationFailedObtain(final boolean isGPSSelected) { gps.add("failed"); }
        }, false);

        settings.setGPSLocationAsCurrent();
        assertNull(settings.getGPSLocation());
        // no fix comes yet: a forced check asks again
        settings.checkUpdateGPSLocation(true);
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(-122.6);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new LatLng(45.5, -122.6), settings.getCurrentLocation().getGeoPoint());
        assertTrue(settings.getCurrentLocation().isGPSLocation());
        assertEquals(settings.getGPSLocation(), heard.get(heard.size() - 1));
        assertEquals("[pre, pre, obtained]", gps.toString());
    }

    @Test
    public void renamingACopyOfAPlaceRenamesItsEntryHomeAndCurrent() {
        final WSIAppLocationsSettings settings = new WSIAppLocationsSettingsImpl(mApp, null, mPrefs);
        final WSILocation city = new WSILocation("me-portland", "Portland", "Maine", "United States", null);
        settings.addStationaryLocation(city);
        settings.setHomeLocation(city);
        settings.setStationaryLocationAsCurrent(city);
        settings.updateLocation(new WSILocation("me-portland", "Portland", "Maine", "United States", null),
                "Harbor", false);
        assertEquals("Harbor", settings.getStationaryLocations().get(0).getShortDescription());
        assertEquals("Harbor", settings.getHomeLocation().getShortDescription());
        assertEquals("Harbor", settings.getCurrentLocation().getShortDescription());
    }

    @Test
    public void pinpointedAliasHomeAndCurrentAreKeptAcrossRuns() {
        final WSIAppLocationsSettings settings = new WSIAppLocationsSettingsImpl(mApp, null, mPrefs);
        final WSILocation city = new WSILocation("me-portland", "Portland", "Maine", "United States",
                new LatLng(43.66, -70.26));
        settings.addStationaryLocation(city);
        final PreciseLocation pinpointed = new PreciseLocation(city, 43.65, -70.25);
        pinpointed.setAlias("Harbor");
        settings.setHomeLocation(city);
        settings.setStationaryLocationAsCurrent(city);
        settings.updateLocation(city, pinpointed);

        final WSIAppLocationsSettings next = new WSIAppLocationsSettingsImpl(mApp, null, mPrefs);
        assertEquals(1, next.getStationaryLocations().size());
        final WSILocation kept = next.getStationaryLocations().get(0);
        assertTrue(kept instanceof PreciseLocation);
        assertEquals("Harbor", kept.getShortDescription());
        assertEquals("Portland, Maine, United States", kept.getLongDescription(false));
        assertEquals(kept, next.getHomeLocation());
        assertEquals(kept, next.getCurrentLocation());
    }
}
