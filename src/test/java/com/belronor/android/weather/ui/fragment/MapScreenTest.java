package com.belronor.android.weather.ui.fragment;

import static com.belronor.android.framework.app.headlines.HeadlinesManagerTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlinesManagerTest;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.GeoOverlaysTestFeeds;
import com.belronor.android.framework.map.MapLoaderAccess;
import com.belronor.android.framework.map.WSIMapView;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.MasterActivity;
import com.belronor.android.weather.ui.MasterActivityTest;
import com.belronor.android.weather.ui.ScreensAccess;

import com.belronor.android.framework.map.WSIMapSkinSettingsImpl;
import com.belronor.android.framework.map.WSIMapType;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.overlaydataprovider.WSIMapOverlayDataProviderSettings;

import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.utils.DateTimeHelper;
import com.garrotor.advert.VerveAdSDK;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    private final MockWebServer mServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        ScreensAccess.restore();
        mServer.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] png() {
        final Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void serve(final boolean framesAvailable) throws Exception {
        final byte[] png = png();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) {
                final String path = request.getPath();
                if (framesAvailable && path.equals("/raster/radar/past.txt")) {
                    return new MockResponse().setBody("bounds 20 -130 55 -60\n1000 f1.png\n2000 f2.png\n3000 f3.png\n");
                } else if (framesAvailable && path.startsWith("/raster/radar/f")) {
                    return new MockResponse().setBody(new Buffer().write(png));
                } else if (path.equals("/geo/fronts.xml")) {
                    return new MockResponse().setBody("<collection/>");
                } else if (path.equals("/geo/buoys.xml")) {
                    return new MockResponse().setBody(GeoOverlaysTestFeeds.BUOYS);
                } else if (path.startsWith("/headlines")) {
                    return new MockResponse().setBody("{\"headlines\":[" + item("a", "web", 1, "") + "]}");
                } else if (path.startsWith("/ad?")) {
                    return new MockResponse().setBody("{\"ads\":[{\"type\":\"image\",\"image\":\"http://img.test/a.png\"}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        mServer.start();
        // the map-data server's address, in place of the shipped settings' localhost one
        final Object settings = WSIApp.from(RuntimeEnvironment.getApplication()).getSettingsManager()
                .getSettings(WSIMapOverlayDataProviderSettings.class);
        final Field url = WSIMapSkinSettingsImpl.class.getDeclaredField("mDataProviderUrl");
        url.setAccessible(true);
        url.set(settings, mServer.url("/").toString());
    }

    private static void enableGeoOverlays(final String... names) {
        final WSIMapGeoDataOverlaySettings geo = WSIApp.from(RuntimeEnvironment.getApplication()).getSettingsManager()
                .getSettings(WSIMapGeoDataOverlaySettings.class);
        for (final String name : names) {
            geo.setGeoOverlayEnabled(geo.getGeoOverlay(name), true, null);
        }
    }

    private static MasterActivity openMap() throws Exception {
        ScreensAccess.register(DestinationEndPoint.HOME, MasterActivityTest.LaterScreen.class);
        final WSIApp app = WSIApp.from(RuntimeEnvironment.getApplication());
        final WSIAppUiSettings ui = app.getSettingsManager().getSettings(WSIAppUiSettings.class);
        ui.setPrivacyPolicyAgreed();
        ui.setFirstUserExperienceFlowPassed();
        final MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle();
        activity.getNavigator().navigateTo(DestinationEndPoint.MAP, null, Navigator.NavigationAction.CLICK_VIA_MENU);
        idle();
        MapLoaderAccess.awaitLoads(mapView(activity).getWSIMap());
        idle();
        return activity;
    }

    /** The map view the panel shows. */
    private static WSIMapView mapView(final MasterActivity activity) {
        return (WSIMapView) ((ViewGroup) panel(activity).findViewById(R.id.map_view_holder)).getChildAt(0);
    }

    private static View panel(final MasterActivity activity) {
        return activity.getNavigator().getFragmentByDestination(DestinationEndPoint.MAP).getView();
    }

    /** The map screen shows the current layer's frames with its time, scrubs and loops over them; legend toggle kept. */
    @Test
    public void mapScreenShowsLayerFramesScrubAndLoop() throws Exception {
        serve(true);
        WSIApp.from(RuntimeEnvironment.getApplication()).getSettingsManager().getSettings(WSIAppLocationsSettings.class)
                .addStationaryLocation(new WSILocation("1", "Denver", "CO", "US", new LatLng(39.74, -104.99)));
        final MasterActivity activity = openMap();
        final View panel = panel(activity);
        final WSIMapView mapView = mapView(activity);
        final SeekBar scrub = (SeekBar) panel.findViewById(R.id.map_control_bar_time_scrub);
        final TextView time = (TextView) panel.findViewById(R.id.current_time_lable);
        assertEquals(20, scrub.getMax());
        assertEquals(20, scrub.getProgress());
        assertEquals(39.74, mapView.getWSIMap().getCameraPosition().target.latitude, 0.01);
        final SimpleDateFormat format = new SimpleDateFormat(DateTimeHelper.chooseFormat(
                R.string.map_tile_timestamp_pattern, R.string.map_tile_timestamp_pattern_h24, activity));
        format.setTimeZone(TimeZone.getTimeZone("America/Denver"));
        final String latest = time.getText().toString();
        assertEquals(format.format(new Date(3000)), latest);

        mapView.getWSIMap().setActiveRasterLayerTilesFrame(0);
        assertEquals(0, scrub.getProgress());
        assertNotSame(latest, time.getText().toString());

        ((ToggleButton) panel.findViewById(R.id.looping_button)).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(scrub.getProgress() > 0);

        final ToggleButton legend = (ToggleButton) panel.findViewById(R.id.legend_button);
        assertEquals(View.VISIBLE, legend.getVisibility());
        assertNotNull(((android.widget.ImageView) panel.findViewById(R.id.legend_image)).getDrawable());
        final boolean shown = legend.isChecked();
        legend.performClick();
        assertEquals(!shown, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt(activity.getString(R.string.map_legend_toggle_prefs_key), 2) == 2);
    }

    /** A panel asked for the current location before its transaction attaches it moves there once ready. */
    @Test
    public void panelPositionedAtCurrentLocationBeforeAttached() throws Exception {
        serve(false);
        final MasterActivity activity = openMap();
        WSIApp.from(activity).getSettingsManager().getSettings(WSIAppLocationsSettings.class)
                .addStationaryLocation(new WSILocation("2", "Miami", "FL", "US", new LatLng(25.76, -80.19)));
        activity.getNavigator().popBackStack();
        idle();
        final WSIMapAuxiliaryFragment panel = WSIMapAuxiliaryFragment.addMapFragment(activity,
                activity.getSupportFragmentManager(), R.id.application_root_view_content_without_ads_and_bars,
                DestinationEndPoint.HOME, 1);
        panel.initMapCameraPosition(null, 9);
        idle();
        assertEquals(25.76, panel.getWSIMap().getCameraPosition().target.latitude, 0.01);
    }

    /** 10002 stays while an overlay has failed, others loading; a failure while the layer settings are shown comes up
     * on return. */
    @Test
    public void geoDataRetryDialogStaysWhileAnOverlayHasFailed() throws Exception {
        serve(true);
        enableGeoOverlays("StormCells", "Fronts");
        final MasterActivity activity = openMap();
        final Navigator navigator = activity.getNavigator();
        assertNotNull(navigator.getDialog(10002));

        navigator.dismissDialog(10002);
        navigator.navigateTo(DestinationEndPoint.SETTINGS_MAP_LAYERS, null, Navigator.NavigationAction.CLICK_VIA_MAP);
        idle();
        enableGeoOverlays("Buoys");
        MapLoaderAccess.awaitLoads(mapView(activity).getWSIMap());
        idle();
        navigator.popBackStack();
        idle();
        assertNotNull(navigator.getDialog(10002));
        // the return's reloads end here, not in the next test
        MapLoaderAccess.awaitLoads(mapView(activity).getWSIMap());
        idle();
    }

    /** A map type picked in the layer settings shows on the map on return. */
    @Test
    public void mapTypePickedInLayerSettingsShowsOnReturn() throws Exception {
        serve(false);
        final MasterActivity activity = openMap();
        activity.getNavigator().navigateTo(DestinationEndPoint.SETTINGS_MAP_LAYERS, null,
                Navigator.NavigationAction.CLICK_VIA_MAP);
        idle();
        ((ViewGroup) activity.findViewById(R.id.settings_other_map_type_type_switch)).getChildAt(1).performClick();
        activity.getNavigator().popBackStack();
        idle();
        assertEquals(WSIMapType.TERRAIN, mapView(activity).getWSIMap().getMapType());
    }

    /** Sharing the map asks for the media permission: denied, 10048 says so; granted, the share goes on. */
    @Test
    public void mapShareGoesOnOnceTheMediaPermissionIsAnswered() throws Exception {
        serve(false);
        final MasterActivity activity = openMap();
        final View share = panel(activity).findViewById(R.id.share_button);
        assertTrue(share.getRight() <= ((View) share.getParent()).getWidth());
        share.performClick();
        final String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        final int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, asked, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertNotNull(activity.getNavigator().getDialog(10048));

        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(code, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** A tapped buoy's callout shows whole above the legend, the map controls and the ad holder. */
    @Test
    public void calloutShowsAboveLegendControlsAndAd() throws Exception {
        serve(false);
        enableGeoOverlays("Buoys");
        VerveAdSDK.instance().setAdServerUrl(mServer.url("/ad").toString());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final MasterActivity activity = openMap();
        final View callout = tapBuoy(activity);
        assertTrue(panel(activity).findViewById(R.id.ads_holder).getHeight() > 0);
        final int[] top = new int[2];
        final int[] legend = new int[2];
        callout.getLocationInWindow(top);
        panel(activity).findViewById(R.id.legend_holder).getLocationInWindow(legend);
        assertTrue(top[1] + callout.getHeight() <= legend[1]);
    }

    /** Taps the buoy the feed places at 27N 110W: the callout shown. */
    private static View tapBuoy(final MasterActivity activity) throws Exception {
        final WSIMapView mapView = mapView(activity);
        mapView.getWSIMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(27, -110), 5), 0, null);
        idle();
        MapLoaderAccess.awaitLoads(mapView.getWSIMap());
        idle();
        final int children = mapView.getChildCount();
        final Point point = mapView.getWSIMap().getProjection().toScreenLocation(new LatLng(27, -110));
        final long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        idle();
        return mapView.getChildAt(children);
    }

    /** Turned to landscape with a headline shown, a callout taller than the room takes the room between the headlines
     * panel and the legend, its title the first row of its list. */
    @Test
    public void calloutLiesBelowTheTopBarAndHeadlinesInLandscape() throws Exception {
        serve(false);
        enableGeoOverlays("Buoys");
        HeadlinesManagerTest.fetch(WSIApp.from(RuntimeEnvironment.getApplication()).getHeadlinesManager(), mServer,
                new WSILocation("nyc", "New York", "NY", "US", new LatLng(40.7, -74)));
        final MasterActivity activity = openMap();
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        Shadow.<ShadowViewRootImpl>extract(ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(),
                "getViewRootImpl")).callDispatchResized();
        idle();
        final View callout = tapBuoy(activity);
        final View handle = activity.findViewById(R.id.headlines_panel_handle);
        final int[] top = new int[2];
        final int[] panelTop = new int[2];
        final int[] legend = new int[2];
        callout.getLocationInWindow(top);
        handle.getLocationInWindow(panelTop);
        panel(activity).findViewById(R.id.legend_holder).getLocationInWindow(legend);
        assertEquals(panelTop[1] + handle.getHeight(), top[1]);
        assertEquals(legend[1], top[1] + callout.getHeight());
        assertEquals(0, ((ListView) callout.findViewById(R.id.geo_callout_content)).getFirstVisiblePosition());
    }

    /** Turned to landscape, where the ad holder hides, the control bar stays at the map's bottom. */
    @Test
    public void controlBarStaysAtTheMapsBottomInLandscape() throws Exception {
        serve(false);
        final MasterActivity activity = openMap();
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle();
        final View bar = panel(activity).findViewById(R.id.map_controls_bar);
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());
    }

    /** Frames and overlay data that fail to load bring up the retry dialogs 10001 and 10002. */
    @Test
    public void failedLoadsShowRetryDialogs() throws Exception {
        serve(false);
        enableGeoOverlays("StormCells");
        final MasterActivity activity = openMap();
        assertNotNull(activity.getNavigator().getDialog(10001));
        assertNotNull(activity.getNavigator().getDialog(10002));
    }
}
