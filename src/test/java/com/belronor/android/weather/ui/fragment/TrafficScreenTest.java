package com.belronor.android.weather.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.settings.WSIAppTrafficSettings;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.GeoOverlaysTestFeeds;
import com.belronor.android.framework.map.MapLoaderAccess;
import com.belronor.android.framework.map.WSIMapSkinSettingsImpl;
import com.belronor.android.framework.map.WSIMapType;
import com.belronor.android.framework.map.WSIMapView;
import com.belronor.android.framework.map.settings.overlaydataprovider.WSIMapOverlayDataProviderSettings;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.MasterActivity;
import com.belronor.android.weather.ui.MasterActivityTest;
import com.belronor.android.weather.ui.ScreensAccess;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The traffic screen from the drawer: its own map mode, pin, exclusive layers, incidents, find-me and kept camera. */
@RunWith(RobolectricTestRunner.class)
public class TrafficScreenTest {

    private static final int RADAR = 0x1003;
    private static final int ROADS = 0x1004;
    private static final int INCIDENTS = 0x1005;
    private static final int FIND_ME = 0x1006;
    private static final LatLng DENVER = new LatLng(39.74, -104.99);

    private final MockWebServer mServer = new MockWebServer();
    private MasterActivity mActivity;

    @After
    public void tearDown() throws Exception {
        ScreensAccess.restore();
        mServer.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TrafficFragment openTraffic() {
        mActivity.findViewById(R.id.application_root_view_menu_button).performClick();
        idle();
        final ListView drawer = (ListView) mActivity.findViewById(R.id.application_root_view_drawer_list);
        drawer.performItemClick(drawer.getChildAt(4), 4, 0);
        idle();
        return (TrafficFragment) mActivity.getNavigator().getFragmentByDestination(DestinationEndPoint.TRAFFIC);
    }

    private WSIMapView mapView(final TrafficFragment traffic) {
        return (WSIMapView) ((ViewGroup) traffic.getView().findViewById(R.id.map_view_holder)).getChildAt(0);
    }

    private static LatLng pin(final TrafficFragment traffic) {
        return ReflectionHelpers.<Marker>getField(traffic, "mPinMarker").getPosition();
    }

    @Test
    public void trafficScreenLayersIncidentsFindMeAndKeptCamera() throws Exception {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) {
                return request.getPath().equals("/geo/traffic.xml")
                        ? new MockResponse().setBody(GeoOverlaysTestFeeds.TRAFFIC) : new MockResponse().setResponseCode(404);
            }
        });
        mServer.start();
        final WSIApp app = WSIApp.from(RuntimeEnvironment.getApplication());
        final WSIAppSettingsManager settings = app.getSettingsManager();
        ReflectionHelpers.setField(WSIMapSkinSettingsImpl.class, settings.getSettings(WSIMapOverlayDataProviderSettings.class),
                "mDataProviderUrl", mServer.url("/").toString());
        ReflectionHelpers.setField(settings.getSettings(WSIAppTrafficSettings.class), "mVideoTrafficUrl",
                mServer.url("/traffic_videos.xml").toString());
        settings.getSettings(WSIAppLocationsSettings.class)
                .addStationaryLocation(new WSILocation("1", "Denver", "CO", "US", DENVER));
        ScreensAccess.register(DestinationEndPoint.HOME, MasterActivityTest.LaterScreen.class);
        final WSIAppUiSettings ui = settings.getSettings(WSIAppUiSettings.class);
        ui.setPrivacyPolicyAgreed();
        ui.setFirstUserExperienceFlowPassed();
        mActivity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle();

        // the map panel in traffic mode, on the traffic flow layer, with its own pin at the current location
        TrafficFragment traffic = openTraffic();
        assertEquals(2, settings.getCurrentSettingsMode());
        WSIMapView mapView = mapView(traffic);
        assertEquals(WSIMapType.NORMAL, mapView.getWSIMap().getMapType());
        final WSIMapRasterLayerOverlaySettings raster = settings.getSettings(WSIMapRasterLayerOverlaySettings.class, 2);
        assertEquals("TrafficFlow", raster.getCurrentLayer().getLayerID().getLayerIdentifier());
        assertEquals(DENVER, pin(traffic));

        // radar and roads switch between their exclusive layers
        final View screen = traffic.getView();
        screen.findViewById(RADAR).performClick();
        assertEquals("TrafficFlowAndRadar", raster.getCurrentLayer().getLayerID().getLayerIdentifier());
        screen.findViewById(ROADS).performClick();
        assertEquals("TrafficOverRoadWeather", raster.getCurrentLayer().getLayerID().getLayerIdentifier());
        assertFalse(((android.widget.Checkable) screen.findViewById(RADAR)).isChecked());
        screen.findViewById(ROADS).performClick();
        assertEquals("TrafficFlow", raster.getCurrentLayer().getLayerID().getLayerIdentifier());

        // find-me (clicked by the screen itself on a first visit) asked for the location permission; granted, the
        // camera goes to the GPS fix at street level with the GPS pin
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(mActivity).getLastRequestedPermission().requestedPermissions[0]);
        traffic.onRequestPermissionsResult(122, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(-105.1);
        shadowOf(manager).simulateLocation(fix);
        idle();
        assertEquals(39.9, mapView.getWSIMap().getCameraPosition().target.latitude, 1e-6);
        assertEquals(14, mapView.getWSIMap().getCameraPosition().zoom, 0);
        assertEquals(39.9, pin(traffic).latitude, 1e-6);

        // incidents from the feed; tapping one opens its pager callout
        screen.findViewById(INCIDENTS).performClick();
        mapView.getWSIMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48, -115), 6), 0, null);
        final TextView description = awaitIncident(mapView, new LatLng(48, -115));
        assertEquals("Lane closed", description.getText().toString());

        // the camera is kept on leaving and restored on return; the settings mode is popped on leaving
        final CameraPosition left = mapView.getWSIMap().getCameraPosition();
        mActivity.getNavigator().navigateTo(DestinationEndPoint.HOME, null, Navigator.NavigationAction.CLICK_VIA_MENU);
        idle();
        assertEquals(1, settings.getCurrentSettingsMode());
        traffic = openTraffic();
        mapView = mapView(traffic);
        idle();
        assertEquals(left.target.latitude, mapView.getWSIMap().getCameraPosition().target.latitude, 1e-6);
        assertEquals(left.target.longitude, mapView.getWSIMap().getCameraPosition().target.longitude, 1e-6);
        assertEquals(Math.round(left.zoom), mapView.getWSIMap().getCameraPosition().zoom, 0);
        assertTrue(((android.widget.Checkable) traffic.getView().findViewById(INCIDENTS)).isChecked());

        // video traffic: the settings' feed as a playlist
        traffic.getView().findViewById(R.id.open_video_traffic_page).performClick();
        idle();
        assertEquals(DestinationEndPoint.VIDEO_TRAFFIC, mActivity.getNavigator().getCurrentDestination());
        assertTrue(requested("/traffic_videos.xml"));
        assertEquals(mActivity.getString(R.string.traffic_video), ((TextView) mActivity
                .findViewById(R.id.configuration_screen_header_title)).getText().toString());
    }

    /** On a 320 dp wide screen the four controls fit, Find Me last; its location permission denied, 10047 says so. */
    @Test
    public void findMeFitsAndItsDeniedPermissionIsExplained() {
        ScreensAccess.register(DestinationEndPoint.HOME, MasterActivityTest.LaterScreen.class);
        final WSIAppUiSettings ui = WSIApp.from(RuntimeEnvironment.getApplication()).getSettingsManager()
                .getSettings(WSIAppUiSettings.class);
        ui.setPrivacyPolicyAgreed();
        ui.setFirstUserExperienceFlowPassed();
        mActivity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle();
        final View findMe = openTraffic().getView().findViewById(FIND_ME);
        assertEquals(320, ((View) findMe.getParent()).getWidth());
        assertTrue(findMe.getRight() <= 320);

        mActivity.onRequestPermissionsResult(122, shadowOf(mActivity).getLastRequestedPermission().requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        assertNotNull(mActivity.getNavigator().getDialog(10047));
    }

    private boolean requested(final String path) throws InterruptedException {
        RecordedRequest request;
        while ((request = mServer.takeRequest(10, TimeUnit.SECONDS)) != null) {
            if (request.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    private TextView awaitIncident(final WSIMapView mapView, final LatLng position) throws Exception {
        idle();
        MapLoaderAccess.awaitLoads(mapView.getWSIMap());
        idle();
        final Point point = mapView.getWSIMap().getProjection().toScreenLocation(position);
        final long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        for (int i = 0; i < 200; i++) {
            idle();
            final View view = mActivity.getWindow().getDecorView()
                    .findViewById(R.id.geo_callout_pager_traffic_incident_description);
            if (view != null) {
                return (TextView) view;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no callout");
    }
}
