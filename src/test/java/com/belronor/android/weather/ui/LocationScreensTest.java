package com.belronor.android.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.LocationUtils;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.net.InetAddress;
import java.time.Duration;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The location screens through MasterActivity, searching a MockWebServer at the shipped search address. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {

    /** id|city|region|country|lat|lon */
    private static final String[] PLACES = {
            "or-portland|Portland|Oregon|United States|45.5152|-122.6784",
            "me-portland|Portland|Maine|United States|43.6591|-70.2568",
            "wa-seattle|Seattle|Washington|United States|47.6062|-122.3321"};

    private final Map<DestinationEndPoint, Class<? extends WSIAppFragment>> mScreens =
            new EnumMap<DestinationEndPoint, Class<? extends WSIAppFragment>>(MasterActivity.SCREENS);
    private MockWebServer mServer;
    private int mAnswer = 200;
    private MasterActivity mActivity;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the home page stands in; the weather-notification step runs once its screen is registered
        MasterActivity.SCREENS.put(DestinationEndPoint.HOME, MasterActivityTest.LaterScreen.class);
        if (!MasterActivity.SCREENS.containsKey(DestinationEndPoint.FUE_WEATHER_NOTIFICATION)) {
            MasterActivity.SCREENS.put(DestinationEndPoint.FUE_WEATHER_NOTIFICATION, MasterActivityTest.LaterScreen.class);
        }
        mServer = new MockWebServer();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) {
                return search(request);
            }
        });
        mServer.start(InetAddress.getByName("localhost"), 8096);
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
        MasterActivity.SCREENS.clear();
        MasterActivity.SCREENS.putAll(mScreens);
        ShadowPausedAsyncTask.reset();
    }

    /** Cities starting with q, or the place nearest lat/lon. */
    private MockResponse search(final RecordedRequest request) {
        if (mAnswer != 200) {
            return new MockResponse().setResponseCode(mAnswer);
        }
        final String q = request.getRequestUrl().queryParameter("q");
        final StringBuilder xml = new StringBuilder("<locations>");
        double best = Double.MAX_VALUE;
        String nearest = "";
        for (String line : PLACES) {
            final String[] p = line.split("\\|");
            final String item = String.format("<location id=\"%s\" city=\"%s\" region=\"%s\" country=\"%s\" lat=\"%s\""
                    + " lon=\"%s\"/>", (Object[]) p);
            if (q != null) {
                if (!q.isEmpty() && p[1].toLowerCase(Locale.US).startsWith(q.toLowerCase(Locale.US))) {
                    xml.append(item);
                }
            } else {
                final double d = Math.hypot(Double.parseDouble(p[4]) - Double.parseDouble(
                        request.getRequestUrl().queryParameter("lat")), Double.parseDouble(p[5])
                        - Double.parseDouble(request.getRequestUrl().queryParameter("lon")));
                if (d < best) {
                    best = d;
                    nearest = item;
                }
            }
        }
        return new MockResponse().setBody(xml.append(nearest).append("</locations>").toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static WSIApp app() {
        return WSIApp.from(RuntimeEnvironment.getApplication());
    }

    private static WSIAppLocationsSettings locations() {
        return app().getSettingsManager().getSettings(WSIAppLocationsSettings.class);
    }

    private static WSILocation place(final int i) {
        final String[] p = PLACES[i].split("\\|");
        return new WSILocation(p[0], p[1], p[2], p[3], new LatLng(Double.parseDouble(p[4]), Double.parseDouble(p[5])));
    }

    private Navigator navigator() {
        return mActivity.getNavigator();
    }

    private void start(final boolean firstUsePassed) {
        final WSIAppUiSettings ui = app().getSettingsManager().getSettings(WSIAppUiSettings.class);
        if (firstUsePassed) {
            ui.setPrivacyPolicyAgreed();
            ui.setFirstUserExperienceFlowPassed();
        }
        mActivity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle();
    }

    private View view(final int id) {
        return navigator().getFragmentByDestination(navigator().getCurrentDestination()).getView().findViewById(id);
    }

    private void click(final int id) {
        view(id).performClick();
        idle();
    }

    /** Clicks the row of the location list whose alias text is {@code text}. */
    private void clickRow(final String text) {
        final ViewGroup list = (ViewGroup) view(R.id.locations_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.location_item_alias)).getText().toString())) {
                row.findViewById(R.id.location_item_desc).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private ListView searchFor(final String text) {
        ((EditText) view(R.id.location_search_box)).setText(text);
        idle();
        return (ListView) view(R.id.new_location_list);
    }

    private static String texts(final View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        final StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private String dialogText(final int id) {
        assertNotNull("dialog " + id, navigator().getDialog(id));
        return texts(navigator().getDialog(id).getDialog().getWindow().getDecorView());
    }

    @Test
    public void firstUseSearchPinpointAndContinueSavesHomeAndCurrent() throws Exception {
        start(false);
        click(R.id.privacy_policy_i_agree_button_holder);
        assertEquals(DestinationEndPoint.FUE_LOCATIONS, navigator().getCurrentDestination());

        click(R.id.locations_add);
        assertEquals(DestinationEndPoint.FUE_LOCATION_SEARCH, navigator().getCurrentDestination());
        final ListView results = searchFor("port");
        assertEquals(2, results.getCount());
        // typed text is dark on the white box
        assertTrue(Color.luminance(((TextView) view(R.id.location_search_box)).getCurrentTextColor()) < 0.5f);
        assertEquals("Portland, Maine, United States", results.getItemAtPosition(1).toString());
        results.performItemClick(null, 1, 0);
        idle();

        assertEquals(DestinationEndPoint.FUE_LOCATION_PINPOINT, navigator().getCurrentDestination());
        assertEquals("Portland, Maine, United States", ((TextView) view(R.id.location_nickname_city)).getText().toString());
        assertTrue(Color.luminance(((TextView) view(R.id.location_nickname_edit_field)).getCurrentTextColor()) < 0.5f);
        // the pin stands at the centre of the map
        final ViewGroup mapFrame = (ViewGroup) view(R.id.location_nickname_map_holder).getParent();
        final View pin = mapFrame.getChildAt(1);
        assertTrue(pin instanceof ImageView && pin.isShown());
        assertEquals(mapFrame.getWidth(), pin.getLeft() + pin.getRight(), 1);
        assertEquals(mapFrame.getHeight(), pin.getTop() + pin.getBottom(), 1);
        // the user drags the map to Seattle: the label follows the search service's nearest place
        mActivity.getMapView(2, false).getWSIMap().animateCamera(
                CameraUpdateFactory.newLatLng(new LatLng(47.6, -122.3)), 1, null);
        idle();
        assertEquals("Seattle, Washington, United States", ((TextView) view(R.id.location_nickname_city)).getText().toString());
        ((EditText) view(R.id.location_nickname_edit_field)).setText("Cabin");
        click(R.id.location_nickname_continue_button);

        assertEquals(DestinationEndPoint.FUE_WEATHER_NOTIFICATION, navigator().getCurrentDestination());
        final List<WSILocation> saved = locations().getStationaryLocations();
        assertEquals(1, saved.size());
        assertEquals("Cabin", saved.get(0).getShortDescription());
        assertEquals(47.6, saved.get(0).getGeoPoint().latitude, 1e-6);
        assertEquals(saved.get(0), locations().getHomeLocation());
        assertEquals(saved.get(0), locations().getCurrentLocation());
        assertTrue(LocationUtils.isLocationPinpointed(app(), saved.get(0)));
    }

    @Test
    public void firstUseGpsRowAsksPermissionNeedsGpsOnThenSetsGpsAsHomeAndCurrent() {
        final LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        final WSIAppUiSettings ui = app().getSettingsManager().getSettings(WSIAppUiSettings.class);
        ui.setPrivacyPolicyAgreed();
        start(false);
        assertEquals(DestinationEndPoint.FUE_LOCATIONS, navigator().getCurrentDestination());

        clickRow(app().getString(R.string.locations_current_location_item));
        final String[] asked = shadowOf(mActivity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        mActivity.onRequestPermissionsResult(122, asked, new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(dialogText(10047).contains(app().getString(R.string.android_permission_dialog_location_message)));
        navigator().dismissDialog(10047);

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        clickRow(app().getString(R.string.locations_current_location_item));
        assertTrue(dialogText(10036).contains(app().getString(R.string.location_services_off_message)));
        navigator().dismissDialog(10036);

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        clickRow(app().getString(R.string.locations_current_location_item));
        assertEquals(DestinationEndPoint.FUE_WEATHER_NOTIFICATION, navigator().getCurrentDestination());
        assertTrue(locations().isGPSLocationSetAsCurrent());
        assertTrue(locations().isGPSLocationSetAsHome());
    }

    @Test
    public void locationsFromDrawerSelectAddRefuseDeletingHomeAndDelete() {
        locations().addStationaryLocation(place(0));
        final WSILocation home = place(1);
        home.getLocationId().setAlias("Mom's $ place");
        locations().addStationaryLocation(home);
        locations().setHomeLocation(home);
        start(true);
        mActivity.findViewById(R.id.application_root_view_menu_button).performClick();
        idle();
        final ListView drawer = (ListView) mActivity.findViewById(R.id.application_root_view_drawer_list);
        drawer.performItemClick(drawer.getChildAt(6), 6, 0);
        idle();
        assertEquals(DestinationEndPoint.LOCATIONS, navigator().getCurrentDestination());

        clickRow("Mom's $ place");
        assertEquals(DestinationEndPoint.HOME, navigator().getCurrentDestination());
        assertEquals(home, locations().getCurrentLocation());

        navigator().navigateTo(DestinationEndPoint.LOCATIONS, null, Navigator.NavigationAction.CLICK_VIA_MENU);
        idle();
        click(R.id.locations_add);
        searchFor("sea").performItemClick(null, 0, 0);
        idle();
        assertEquals(DestinationEndPoint.LOCATION_NICKNAME, navigator().getCurrentDestination());
        click(R.id.location_nickname_view_done);
        assertEquals(DestinationEndPoint.HOME, navigator().getCurrentDestination());
        assertEquals(3, locations().getStationaryLocations().size());
        assertEquals(place(2), locations().getCurrentLocation());

        navigator().navigateTo(DestinationEndPoint.LOCATIONS, null, Navigator.NavigationAction.CLICK_VIA_MENU);
        idle();
        click(R.id.locations_edit);
        final ViewGroup rows = (ViewGroup) view(R.id.locations_list);
        rows.getChildAt(2).findViewById(R.id.location_screen_delete_location_btn).performClick();
        idle();
        assertTrue(dialogText(10044).contains("Mom's $ place is your alert location"));
        navigator().dismissDialog(10044);
        assertEquals(3, locations().getStationaryLocations().size());

        rows.getChildAt(1).findViewById(R.id.location_screen_delete_location_btn).performClick();
        idle();
        assertEquals(2, locations().getStationaryLocations().size());
        assertFalse(locations().getStationaryLocations().contains(place(0)));

        clickRow("Mom's $ place");
        assertEquals(DestinationEndPoint.LOCATION_NICKNAME, navigator().getCurrentDestination());
        ((EditText) view(R.id.location_nickname_edit_field)).setText("Mom");
        click(R.id.location_nickname_view_done);
        assertEquals(DestinationEndPoint.LOCATIONS, navigator().getCurrentDestination());
        assertEquals("Mom", locations().getHomeLocation().getShortDescription());
        assertEquals("Mom", locations().getStationaryLocations().get(0).getShortDescription());
    }

    @Test
    public void alertLocationPinpointsAnUnpinpointedLocationThenMakesItHome() {
        locations().addStationaryLocation(place(0));
        start(true);
        navigator().navigateTo(DestinationEndPoint.ALERT_LOCATION, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        idle();
        clickRow("Portland");
        assertEquals(DestinationEndPoint.LOCATION_NICKNAME, navigator().getCurrentDestination());
        click(R.id.location_nickname_view_done);
        assertEquals(DestinationEndPoint.HOME, navigator().getCurrentDestination());
        assertEquals(place(0), locations().getHomeLocation());
        assertTrue(LocationUtils.isLocationPinpointed(app(), place(0)));
    }

    @Test
    public void searchFindingNothingOrFailingLeavesAnEmptyListAndClosesTheProgress() throws Exception {
        start(true);
        navigator().navigateTo(DestinationEndPoint.LOCATION_SEARCH, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        idle();
        ((EditText) view(R.id.location_search_box)).setText("zzz");
        click(R.id.location_search_button);
        assertNull(navigator().getDialog(10006));
        assertEquals(0, ((ListView) view(R.id.new_location_list)).getCount());

        assertEquals(2, searchFor("port").getCount());
        mAnswer = 500;
        assertEquals(0, searchFor("sea").getCount());
        mServer.shutdown();
        assertEquals(0, searchFor("port").getCount());
        assertEquals(DestinationEndPoint.LOCATION_SEARCH, navigator().getCurrentDestination());
    }

    @Test
    public void placeAddedAgainUnderAnotherNameIsKeptBesideItAndMadeCurrent() {
        locations().addStationaryLocation(place(0));
        start(true);
        navigator().navigateTo(DestinationEndPoint.LOCATION_SEARCH, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        idle();
        searchFor("port").performItemClick(null, 0, 0);
        idle();
        ((EditText) view(R.id.location_nickname_edit_field)).setText("Pearl District");
        click(R.id.location_nickname_view_done);
        final List<WSILocation> saved = locations().getStationaryLocations();
        assertEquals(2, saved.size());
        assertEquals("Pearl District", locations().getCurrentLocation().getShortDescription());
        assertTrue(saved.contains(locations().getCurrentLocation()));
    }

    @Test
    public void newLocationWithAnAliasAlreadyUsedShowsDuplicateDialogAndIsNotSaved() {
        final WSILocation cabin = place(0);
        cabin.getLocationId().setAlias("Cabin");
        locations().addStationaryLocation(cabin);
        start(true);
        navigator().navigateTo(DestinationEndPoint.LOCATION_SEARCH, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        idle();
        searchFor("sea").performItemClick(null, 0, 0);
        idle();
        ((EditText) view(R.id.location_nickname_edit_field)).setText("cabin");
        click(R.id.location_nickname_view_done);
        assertTrue(dialogText(10037).contains(app().getString(R.string.location_adjustment_alias_duplication_warning_text)));
        assertEquals(DestinationEndPoint.LOCATION_NICKNAME, navigator().getCurrentDestination());
        assertEquals(1, locations().getStationaryLocations().size());
    }

    @Test
    public void renameToAnotherEntrysAliasShowsDuplicateDialogButOwnAliasInOtherCaseIsSaved() {
        final WSILocation home = place(0);
        home.getLocationId().setAlias("Big Apple");
        locations().addStationaryLocation(home);
        locations().setHomeLocation(home);
        final WSILocation second = place(0);
        second.getLocationId().setAlias("Manhattan");
        locations().addStationaryLocation(second);
        start(true);
        navigator().navigateTo(DestinationEndPoint.LOCATIONS, null, Navigator.NavigationAction.CLICK_VIA_MENU);
        idle();
        click(R.id.locations_edit);
        clickRow("Manhattan");
        ((EditText) view(R.id.location_nickname_edit_field)).setText("big apple");
        click(R.id.location_nickname_view_done);
        assertTrue(dialogText(10037).contains(app().getString(R.string.location_adjustment_alias_duplication_warning_text)));
        assertEquals("Manhattan", locations().getStationaryLocations().get(1).getShortDescription());
        navigator().dismissDialog(10037);
        ((EditText) view(R.id.location_nickname_edit_field)).setText("MANHATTAN");
        click(R.id.location_nickname_view_done);
        assertEquals(DestinationEndPoint.LOCATIONS, navigator().getCurrentDestination());
        assertEquals("MANHATTAN", locations().getStationaryLocations().get(1).getShortDescription());
    }
}
