package com.belronor.android.framework.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belronor.android.framework.map.GeoOverlaysTestFeeds.EWSD;
import static com.belronor.android.framework.map.GeoOverlaysTestFeeds.FRONTS;
import static com.belronor.android.framework.map.GeoOverlaysTestFeeds.LIGHTNING;
import static com.belronor.android.framework.map.GeoOverlaysTestFeeds.STORM_CELLS;
import static com.belronor.android.framework.map.GeoOverlaysTestFeeds.TROPICAL;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.R;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.ui.MasterActivity;
import com.belronor.android.weather.ui.MasterActivityTest;
import com.belronor.android.weather.ui.ScreensAccess;
import java.lang.reflect.Field;
import org.robolectric.RuntimeEnvironment;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.settings.geodata.GeoOverlay;
import com.belronor.android.framework.map.settings.WSIMapSettings;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.services.WSIMapServicesSettings;
import com.belronor.android.framework.map.settings.overlaydataprovider.WSIMapOverlayDataProviderSettings;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Geo overlays load from the map-data server, are drawn on the map view and open their callouts when tapped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeoOverlaysTest {

    private MockWebServer mServer;
    private MasterActivity mActivity;
    private WSIMapView mMapView;

    @Before
    public void setUp() throws Exception {
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) {
                final String path = request.getPath();
                final String body = path.equals("/geo/fronts.xml") ? FRONTS : path.equals("/geo/ewsd.xml") ? EWSD
                        : path.equals("/geo/lightning_15.xml") ? LIGHTNING
                        : path.equals("/geo/tropical_models.xml") ? TROPICAL
                        : path.equals("/services/weather/A1/stormcells.xml") ? STORM_CELLS
                        : path.equals("/geo/buoys.xml") ? GeoOverlaysTestFeeds.BUOYS
                        : path.equals("/geo/tides.xml") ? GeoOverlaysTestFeeds.TIDES
                        : path.equals("/geo/hurricanes.xml") ? GeoOverlaysTestFeeds.HURRICANES
                        : path.equals("/geo/earthquakes.xml") ? GeoOverlaysTestFeeds.EARTHQUAKES
                        : path.equals("/geo/traffic.xml") ? GeoOverlaysTestFeeds.TRAFFIC
                        : path.equals("/geo/watches_warnings.xml") ? GeoOverlaysTestFeeds.WATCHES_WARNINGS
                        : path.equals("/geo/coastal.xml") ? GeoOverlaysTestFeeds.COASTAL
                        : path.equals("/services/weather/Marine/Forecast/GMZ450") ? GeoOverlaysTestFeeds.MARINE_FORECAST
                        : null;
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        mServer.start();
        final WSIApp app = WSIApp.from(RuntimeEnvironment.getApplication());
        // the map-data server's address, in place of the shipped settings' localhost one
        for (Class<?> type : new Class<?>[] {WSIMapOverlayDataProviderSettings.class, WSIMapServicesSettings.class}) {
            final Object urls = app.getSettingsManager().getSettings(type.asSubclass(WSIMapSettings.class));
            for (String field : new String[] {"mDataProviderUrl", "mServicesUrl"}) {
                final Field url = WSIMapSkinSettingsImpl.class.getDeclaredField(field);
                url.setAccessible(true);
                url.set(urls, ((String) url.get(urls)).replaceFirst("http://localhost:\\d+/", mServer.url("/").toString()));
            }
        }
        final WSIMapGeoDataOverlaySettings geo = app.getSettingsManager().getSettings(WSIMapGeoDataOverlaySettings.class);
        for (String id : geo.getGeoOverlays().getAllGeoOverlayIdentifiers()) {
            final GeoOverlay overlay = geo.getGeoOverlay(id);
            geo.setGeoOverlayEnabled(overlay, true, overlay.isCategoryBased() ? overlay.getCategories().get(1) : null);
        }
        // the map screen
        ScreensAccess.register(DestinationEndPoint.HOME, MasterActivityTest.LaterScreen.class);
        final WSIAppUiSettings ui = app.getSettingsManager().getSettings(WSIAppUiSettings.class);
        ui.setPrivacyPolicyAgreed();
        ui.setFirstUserExperienceFlowPassed();
        mActivity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle();
        mActivity.getNavigator().navigateTo(DestinationEndPoint.MAP, null, Navigator.NavigationAction.CLICK_VIA_MENU);
        idle();
        mMapView = (WSIMapView) ((ViewGroup) mActivity.getNavigator().getFragmentByDestination(DestinationEndPoint.MAP)
                .getView().findViewById(com.belronor.android.weather.R.id.map_view_holder)).getChildAt(0);
        mMapView.getWSIMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38, -95), 3), 0, null);
        awaitOverlays(geo.getGeoOverlays().getAllGeoOverlayIdentifiers().size());
    }

    @After
    public void tearDown() throws Exception {
        ScreensAccess.restore();
        mServer.shutdown();
    }

    @Test
    public void overlaysLoadParseAndAreDrawnOnTheMap() throws Exception {
        final Map<GeoOverlay, List<GeoOverlayItem>> items = mMapView.getGeoOverlaysLayer().getGeoOverlayItems();
        final Map<GeoDataType, Integer> counts = new java.util.EnumMap<GeoDataType, Integer>(GeoDataType.class);
        for (Map.Entry<GeoOverlay, List<GeoOverlayItem>> entry : items.entrySet()) {
            counts.put(entry.getKey().getGeoDataType(), entry.getValue().size());
        }
        // 6 fronts and 2 centres (the "Medium" one dropped), 1 storm cell, 2 strikes (London's out of the clip
        // region), 1 track
        assertEquals(8, (int) counts.get(GeoDataType.WEATHER_FRONT));
        assertEquals(1, (int) counts.get(GeoDataType.EWSD_STORM_CELL));
        assertEquals(2, (int) counts.get(GeoDataType.LIGHTNING));
        assertEquals(1, (int) counts.get(GeoDataType.TROPICAL_MODEL_TRACK));

        final View root = mActivity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File png = new File("target/geo-overlays.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final int[] location = new int[2];
        mMapView.getLocationOnScreen(location);
        // the cold front's blue line, the storm cell's icon, the high's colour
        assertTrue(near(bitmap, location, new LatLng(45, -110), Color.BLUE));
        assertTrue(near(bitmap, location, new LatLng(38, -92), Color.rgb(255, 152, 0)));
        assertTrue(near(bitmap, location, new LatLng(42, -78), mActivity.getColor(R.color.pressure_center_high_type_color)));
    }

    @Test
    public void tappingAStormCellOpensItsPagerWithTheLoadedDetails() throws Exception {
        tap(new LatLng(38, -92));
        final TextView title = awaitView(R.id.geo_callout_ewsd_storm_cell_content_legend_title);
        assertEquals("Mesocyclone", title.getText().toString());
        final View content = (View) title.getParent().getParent();
        final android.support.v4.view.ViewPager pager = content.findViewById(R.id.geo_callout_content_view_pager);
        assertEquals(4, pager.getAdapter().getCount());

        // taller than its room on the phone: a finger drag up brings its last rows and page indicator into view
        final ViewGroup callout = (ViewGroup) content.getParent();
        assertTrue(content.getHeight() > callout.getHeight());
        drag(callout, 0, -60);
        assertEquals(content.getHeight() - callout.getHeight(), callout.getScrollY());
        // a sideways swipe still turns the page
        drag(callout, -100, 0);
        assertEquals(1, pager.getCurrentItem());
    }

    /** A finger drag over the view from its middle, in five steps of the offset. */
    private static void drag(final View view, final float dx, final float dy) {
        final long down = SystemClock.uptimeMillis();
        final float x = view.getWidth() / 2f;
        final float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x + dx * 5, y + dy * 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void tappingNearAHighOpensThePressureCentreListInTheChosenUnits() throws Exception {
        WSIApp.from(mActivity).getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class)
                .setCurrentTemperatureUnits(TemperatureUnit.C);
        tap(new LatLng(42.3, -78.3));
        final ListView list = awaitView(R.id.geo_callout_content);
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals("H", ((TextView) row.findViewById(R.id.geo_callout_pressure_center_list_item_image_text)).getText());
        final String text = ((TextView) row.findViewById(R.id.geo_callout_pressure_center_list_item_text)).getText()
                .toString();
        assertTrue(text, text.startsWith("Pressure: 1030 mb"));
        assertTrue(text, text.contains("Lat: 42.00"));
    }

    @Test
    public void tappingPointFeaturesOpensTheirCallouts() throws Exception {
        tap(new LatLng(27, -110));
        assertEquals("Station 42001", this.<TextView>awaitView(R.id.buoy_geo_callout_name).getText().toString());
        final String buoy = this.<TextView>awaitView(R.id.buoy_geo_callout_first_column).getText().toString();
        assertTrue(buoy, buoy.contains("Air temp: 77°F") && buoy.contains("Dew point: 70°F"));
        tapAnew(new LatLng(27, -100));
        assertTrue(this.<TextView>awaitView(R.id.tide_geo_callout_name).getText().toString().startsWith("Galveston"));
        tapAnew(new LatLng(22, -95));
        assertEquals("Hurricane", this.<TextView>awaitView(R.id.geo_callout_legend_hurricane_legend_label).getText()
                .toString());
        tapAnew(new LatLng(48, -115));
        assertEquals("Lane closed", this.<TextView>awaitView(R.id.geo_callout_pager_traffic_incident_description)
                .getText().toString());
        tapAnew(new LatLng(48, -105));
        assertEquals("Crash", this.<TextView>awaitView(R.id.geo_callout_pager_traffic_incident_description)
                .getText().toString());
        tapAnew(new LatLng(33, -70));
        assertEquals("M 4.1, 10 km deep", this.<TextView>awaitView(R.id.geo_callout_text).getText().toString());
    }

    @Test
    public void tappingInsideAreasOpensTheirCallouts() throws Exception {
        tap(new LatLng(37.5, -119));
        assertEquals("Tornado warning until 6 PM", this.<TextView>awaitView(R.id.geo_callout_ww_desc).getText()
                .toString());
        assertEquals("Tornado Warning", this.<TextView>awaitView(R.id.geo_callout_ww_title).getText().toString());
        tap(new LatLng(28.6, -93.5));
        assertEquals("SE winds 10 kt. Seas 2 ft.", this.<TextView>awaitView(R.id.geo_callout_costal_desc).getText()
                .toString());
    }

    /** A callout sits at the map's bottom, above the margin the map panel keeps for its controls; a tap on the empty
     * map closes it. */
    @Test
    public void calloutSitsAboveTheMapControlsAndAnEmptyTapClosesIt() throws Exception {
        tap(new LatLng(27, -110));
        View callout = awaitView(R.id.buoy_geo_callout_name);
        while (callout.getParent() != mMapView) {
            callout = (View) callout.getParent();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        final int margin = ((ViewGroup.MarginLayoutParams) callout.getLayoutParams()).bottomMargin;
        assertTrue(margin > 0);
        assertEquals(mMapView.getHeight() - margin, callout.getBottom());

        tap(new LatLng(52, -70));
        assertNull(mActivity.getWindow().getDecorView().findViewById(R.id.buoy_geo_callout_name));
    }

    /** Whether a pixel within 6 px of the position has about the colour. */
    private boolean near(final Bitmap bitmap, final int[] offset, final LatLng position, final int color) {
        final Point point = mMapView.getWSIMap().getProjection().toScreenLocation(position);
        for (int x = point.x - 6; x <= point.x + 6; x++) {
            for (int y = point.y - 6; y <= point.y + 6; y++) {
                final int pixel = bitmap.getPixel(offset[0] + x, offset[1] + y);
                if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) < 24) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps with the callout shown closed first (it lies over the map's bottom), as the user would. */
    private void tapAnew(final LatLng position) {
        mMapView.getWSIMap().dismissMapGeoCallout(false);
        tap(position);
    }

    private void tap(final LatLng position) {
        final Point point = mMapView.getWSIMap().getProjection().toScreenLocation(position);
        final long now = SystemClock.uptimeMillis();
        mMapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        mMapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T awaitView(final int id) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            final View view = mActivity.getWindow().getDecorView().findViewById(id);
            if (view != null) {
                return (T) view;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no callout");
    }

    private void awaitOverlays(final int count) throws InterruptedException {
        for (int i = 0; i < 200 && mMapView.getGeoOverlaysLayer().getGeoOverlayItems().size() < count; i++) {
            idle();
            Thread.sleep(25);
        }
        assertEquals(count, mMapView.getGeoOverlaysLayer().getGeoOverlayItems().size());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
