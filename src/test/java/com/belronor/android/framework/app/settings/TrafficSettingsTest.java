package com.belronor.android.framework.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrafficSettingsTest {

    /** The traffic layers are the traffic mode's only; the saved centre counts as the GPS location only when it is. */
    @Test
    public void trafficLayersStayInTheTrafficModeAndTheSavedCentreIsMarkedAsGPSOnlyWhenItIs() {
        final WSIApp app = WSIApp.from(RuntimeEnvironment.getApplication());
        final WSIAppSettingsManager manager = app.getSettingsManager();
        final WSIAppTrafficSettings traffic = manager.getSettings(WSIAppTrafficSettings.class);
        assertNull(traffic.getTrafficFlowLayer(manager.getSettings(WSIMapRasterLayerOverlaySettings.class, 1)));
        assertEquals(3, manager.getSettings(WSIMapRasterLayerOverlaySettings.class, 2).getMapLayers().size());
        assertNull(traffic.getMapLatLng());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        manager.getSettings(WSIAppLocationsSettings.class).checkUpdateGPSLocation(true);
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(-105.1);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        traffic.saveMapLatLng(new LatLng(39.9, -105.1));
        assertTrue(traffic.getMapLatLng().second);
        traffic.saveMapLatLng(new LatLng(40, -105));
        assertFalse(traffic.getMapLatLng().second);
        assertEquals(40, traffic.getMapLatLng().first.latitude, 0);
    }
}
