package com.belronor.android.weather.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinesManagerTest;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.WSIMapView;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.MasterActivity;
import com.belronor.android.weather.ui.MasterActivityTest;
import com.belronor.android.weather.ui.ScreensAccess;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A map headline opens the headline map with its layer, overlays and camera, apart from the map screen's settings. */
@RunWith(RobolectricTestRunner.class)
public class HeadlineMapScreenTest {

    private final MockWebServer mServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        ScreensAccess.restore();
        mServer.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mapHeadlineOpensTheHeadlineMapWithItsLayersOverlaysAndCamera() throws Exception {
        final WSIApp app = WSIApp.from(RuntimeEnvironment.getApplication());
        final WSIAppSettingsManager settings = app.getSettingsManager();
        final WSILocation denver = new WSILocation("1", "Denver", "CO", "US", new LatLng(39.74, -104.99));
        settings.getSettings(WSIAppLocationsSettings.class).addStationaryLocation(denver);
        ScreensAccess.register(DestinationEndPoint.HOME, MasterActivityTest.LaterScreen.class);
        final WSIAppUiSettings ui = settings.getSettings(WSIAppUiSettings.class);
        ui.setPrivacyPolicyAgreed();
        ui.setFirstUserExperienceFlowPassed();
        final MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle();
        mServer.start();
        HeadlinesManagerTest.load(app.getHeadlinesManager(), mServer, denver, HeadlinesManagerTest.item("storms", "map", 1,
                ",\"parameters\":{\"rasterOverlays\":\"Satellite\",\"geoOverlays\":\"Fronts,Buoys\",\"latitude\":\"35\","
                        + "\"longitude\":\"-97\",\"radiusDegrees\":\"5\"}"));
        final HeadlineItem headline = app.getHeadlinesManager().getActiveHeadlines().iterator().next();

        headline.performInteraction(new HeadlineItem.HeadlinesContext() {
            @Override
            public WSIApp getWSIApp() {
                return app;
            }

            @Override
            public WSIAppFragmentActivity getTargetActivity() {
                return activity;
            }

            @Override
            public WSIAppComponentsProvider getComponentsProvider() {
                return activity;
            }
        }, Navigator.NavigationAction.INLINE_HOME_HEADLINE);
        idle();

        final Navigator navigator = activity.getNavigator();
        assertEquals(DestinationEndPoint.HEADLINE_MAP, navigator.getCurrentDestination());
        assertEquals(3, settings.getCurrentSettingsMode());
        assertEquals("Satellite", settings.getSettings(WSIMapRasterLayerOverlaySettings.class).getCurrentLayer().getName());
        final WSIMapGeoDataOverlaySettings geo = settings.getSettings(WSIMapGeoDataOverlaySettings.class);
        assertTrue(geo.isOverlayEnabled("Fronts") && geo.isOverlayEnabled("Buoys"));
        assertFalse(geo.isOverlayEnabled("Lightning"));
        // the map screen's own settings are left alone
        assertEquals("Radar", settings.getSettings(WSIMapRasterLayerOverlaySettings.class, 1).getCurrentLayer().getName());

        final View screen = navigator.getFragmentByDestination(DestinationEndPoint.HEADLINE_MAP).getView();
        final WSIMapView mapView = (WSIMapView) ((ViewGroup) screen.findViewById(R.id.map_view_holder)).getChildAt(0);
        final CameraPosition camera = mapView.getWSIMap().getCameraPosition();
        assertEquals(35, camera.target.latitude, 1e-6);
        assertEquals(-97, camera.target.longitude, 1e-6);
        // 10 degrees across on a 320x470 px screen: log2(470 / 256 / (10 / 180)) = 5.05 (whole tiles would give 4)
        assertEquals(5, camera.zoom, 0);
        assertEquals("Denver", ((TextView) screen.findViewById(R.id.fragment_headline_map_top_bar_location_label))
                .getText().toString());

        screen.findViewById(R.id.fragment_headline_map_top_bar_back).performClick();
        idle();
        assertEquals(DestinationEndPoint.HOME, navigator.getCurrentDestination());
        assertEquals(1, settings.getCurrentSettingsMode());
    }
}
