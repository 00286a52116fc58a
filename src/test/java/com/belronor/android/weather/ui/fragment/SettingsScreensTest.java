package com.belronor.android.weather.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belronor.android.framework.app.notification.PushNotificationType;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.settings.notification.WSIAppPushAlertsSettings;
import com.belronor.android.framework.app.weather.WeatherTestData;
import com.google.android.gms.maps.model.LatLng;
import com.uservoice.uservoicesdk.UserVoice;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.settings.measurementunits.DistanceUnit;
import com.belronor.android.framework.map.settings.measurementunits.HeightUnit;
import com.belronor.android.framework.map.settings.measurementunits.OnMeasurementUnitsChangedListener;
import com.belronor.android.framework.map.settings.measurementunits.PressureUnit;
import com.belronor.android.framework.map.settings.measurementunits.SpeedUnit;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.MasterActivity;
import com.belronor.android.weather.ui.MasterActivityTest;
import com.belronor.android.weather.ui.ScreensAccess;
import com.belronor.android.weather.ui.SplashScreen;
import com.belronor.android.weather.utils.WeatherAppNotificationBarReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @After
    public void unregister() {
        ScreensAccess.restore();
    }

    private static WSIApp app() {
        return WSIApp.from(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the program past its first run, on a stand-in home page. */
    private static MasterActivity startAtHome() {
        ScreensAccess.register(DestinationEndPoint.HOME, MasterActivityTest.LaterScreen.class);
        final WSIAppUiSettings ui = app().getSettingsManager().getSettings(WSIAppUiSettings.class);
        ui.setPrivacyPolicyAgreed();
        ui.setFirstUserExperienceFlowPassed();
        final MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle();
        return activity;
    }

    private static MasterActivity open(final DestinationEndPoint destination) {
        final MasterActivity activity = startAtHome();
        activity.getNavigator().navigateTo(destination, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        idle();
        return activity;
    }

    private static CheckedTextView row(final MasterActivity activity, final String text) {
        final ViewGroup rows = (ViewGroup) activity.getNavigator().getFragmentByDestination(activity.getNavigator()
                .getCurrentDestination()).getView().findViewById(R.id.settings_option_list_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            final CheckedTextView row = (CheckedTextView) rows.getChildAt(i);
            if (row.getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void unitPicksAreMarkedKeptAndToldToListeners() {
        final MasterActivity activity = open(DestinationEndPoint.TEMPERATURE_UNITS_SETTINGS);
        final WSIMapMeasurementUnitsSettings units =
                app().getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class);
        final List<Object> heard = new ArrayList<Object>();
        units.addOnMeasurementUnitsChangedListener(new OnMeasurementUnitsChangedListener() {
            public void onDistanceUnitChanged(final DistanceUnit newValue) { heard.add(newValue); }
            public void onHeightUnitChanged(final HeightUnit newValue) { heard.add(newValue); }
            public void onPressureUnitChanged(final PressureUnit newValue) { heard.add(newValue); }
            public void onSpeedUnitChanged(final SpeedUnit newValue) { heard.add(newValue); }
            public void onTemperatureUnitChanged(final TemperatureUnit newValue) { heard.add(newValue); }
        });
        final String celsius = activity.getString(R.string.settings_temp_unit_c);
        assertTrue(row(activity, activity.getString(R.string.settings_temp_unit_f)).isChecked());
        row(activity, celsius).performClick();
        assertTrue(row(activity, celsius).isChecked());
        assertFalse(row(activity, activity.getString(R.string.settings_temp_unit_f)).isChecked());

        activity.getNavigator().navigateTo(DestinationEndPoint.SPEED_UNITS_SETTINGS, null,
                Navigator.NavigationAction.OPEN_VIA_PAGE);
        idle();
        assertEquals(DestinationEndPoint.SPEED_UNITS_SETTINGS, ((WindSpeedFragment) activity.getNavigator()
                .getFragmentByDestination(DestinationEndPoint.SPEED_UNITS_SETTINGS)).getScreenId());
        row(activity, activity.getString(R.string.settings_speed_unit_kph)).performClick();

        assertEquals(5, heard.size());
        assertEquals(TemperatureUnit.C, heard.get(0));
        assertTrue(heard.contains(DistanceUnit.KILOMETERS) && heard.contains(PressureUnit.MILLIBARS));
        assertEquals(SpeedUnit.KPH, heard.get(4));
        final WSIMapMeasurementUnitsSettings nextRun = new WSIAppSettingsManager(app(), R.raw.wsi_app_settings)
                .getSettings(WSIMapMeasurementUnitsSettings.class);
        assertEquals(TemperatureUnit.C, nextRun.getCurrentTemperatureUnits());
        assertEquals(SpeedUnit.KPH, nextRun.getCurrentSpeedUnits());
        assertEquals(HeightUnit.METERS, nextRun.getCurrentHeightUnits());
    }

    private static android.view.View view(final MasterActivity activity, final int id) {
        return activity.getNavigator().getFragmentByDestination(activity.getNavigator().getCurrentDestination())
                .getView().findViewById(id);
    }

    @Test
    public void otherSettingsControlsChangeAndKeepTheirSettings() {
        final MasterActivity activity = open(DestinationEndPoint.SETTINGS_OTHER);
        final WSIAppSettingsManager settings = app().getSettingsManager();
        final WSIAppNotificationSettings notifications = settings.getSettings(WSIAppNotificationSettings.class);
        assertTrue(((TextView) view(activity, R.id.temperature_units)).getText().toString().contains("°F"));
        assertTrue(((TextView) view(activity, R.id.settings_alert_notification)).getText().toString()
                .contains(activity.getString(R.string.status_bar_alerts_off)));

        // lightning alerts only for alert locations inside the clip region: Paris is outside (dialog 10043)
        settings.getSettings(WSIAppLocationsSettings.class).setHomeLocation(
                new WSILocation("paris", "Paris", null, "FR", new LatLng(48.85, 2.35)));
        final CompoundButton lightning = (CompoundButton) view(activity, R.id.settings_lightning_alerts);
        lightning.performClick();
        idle();
        assertFalse(lightning.isChecked());
        assertTrue(activity.getNavigator().getDialog(10043) != null);
        activity.getNavigator().dismissDialog(10043);
        settings.getSettings(WSIAppLocationsSettings.class).setHomeLocation(
                new WSILocation("kc", "Kansas City", "MO", "US", new LatLng(39.1, -94.58)));
        lightning.performClick();
        assertTrue(lightning.isChecked());

        ((CompoundButton) view(activity, R.id.settings_severe_weather_alerts)).performClick();
        assertTrue(view(activity, R.id.settings_alert_notification).isEnabled());
        final CompoundButton statusBar = (CompoundButton) view(activity, R.id.settings_temperature_display);
        statusBar.performClick();
        assertTrue(notifications.useStatusBarNotification());
        assertTrue(view(activity, R.id.settings_lock_screen_weather_banner).isEnabled());

        view(activity, R.id.settings_alert_notification).performClick();
        idle();
        assertEquals(DestinationEndPoint.ALERT_SETTINGS, activity.getNavigator().getCurrentDestination());
        final ViewGroup items = (ViewGroup) view(activity, R.id.settings_alert_items);
        assertTrue(((CheckedTextView) items.getChildAt(0)).isChecked());
        items.getChildAt(0).performClick();
        assertFalse(notifications.useNotificationSounds());
        activity.getNavigator().popBackStack();
        activity.getNavigator().popBackStack();
        idle();

        // leaving the screen keeps the alert choices and renews the push registration
        final WSIAppPushAlertsSettings push = notifications.getPushAlerstSettings();
        assertTrue(push.isPushAlertsTypeEnabled(PushNotificationType.WATCH_WARNINGS));
        assertTrue(push.isPushAlertsTypeEnabled(PushNotificationType.GCM_SPATIAL));
        assertTrue(push.isPushAlertsTypeEnabled(PushNotificationType.LIGHTNING));
        assertFalse(push.isPushAlertsTypeEnabled(PushNotificationType.ADHOC));
        Intent pushService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(pushService);
        for (; pushService != null; pushService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            assertEquals("register_location_for_push_notification", pushService.getAction());
            assertEquals(WSIApp.from(RuntimeEnvironment.getApplication()).getPushNotificationIntentServiceClass()
                    .getName(), pushService.getComponent().getClassName());
        }
    }

    @Test
    public void temperatureDisplayShowsTheCurrentWeatherInTheStatusBarAtOnce() throws Exception {
        final MockWebServer server = WeatherTestData.startServer();
        final WSIAppLocationsSettings locations = app().getSettingsManager().getSettings(WSIAppLocationsSettings.class);
        locations.addStationaryLocation(WeatherTestData.NEW_YORK);
        locations.setStationaryLocationAsCurrent(WeatherTestData.NEW_YORK);
        WeatherTestData.load(WeatherTestData.NEW_YORK);
        server.shutdown();
        final MasterActivity activity = open(DestinationEndPoint.SETTINGS_OTHER);
        final ShadowNotificationManager bar =
                shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));

        view(activity, R.id.settings_temperature_display).performClick();
        idle();
        final Notification shown = bar.getNotification(WeatherAppNotificationBarReceiver.NOTIFICATION_ID);
        assertEquals("58° New York", shadowOf(shown).getContentTitle().toString());
        assertEquals("Partly Cloudy", shadowOf(shown).getContentText().toString());
        assertEquals(Notification.VISIBILITY_SECRET, shown.visibility);
        view(activity, R.id.settings_lock_screen_weather_banner).performClick();
        idle();
        assertEquals(Notification.VISIBILITY_PUBLIC,
                bar.getNotification(WeatherAppNotificationBarReceiver.NOTIFICATION_ID).visibility);

        view(activity, R.id.settings_temperature_display).performClick();
        idle();
        assertNull(bar.getNotification(WeatherAppNotificationBarReceiver.NOTIFICATION_ID));
    }

    @Test
    public void backFromAUnitPickShowsTheNewUnitOnSettings() {
        final MasterActivity activity = open(DestinationEndPoint.SETTINGS_OTHER);
        view(activity, R.id.temperature_units).performClick();
        idle();
        row(activity, activity.getString(R.string.settings_temp_unit_c)).performClick();
        activity.onBackPressed();
        idle();
        assertEquals(DestinationEndPoint.SETTINGS_OTHER, activity.getNavigator().getCurrentDestination());
        assertTrue(((TextView) view(activity, R.id.temperature_units)).getText().toString().contains("°C"));
    }

    @Test
    public void gpsHomeShowsTheGpsPlaceAsAlertLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final WSIAppLocationsSettings locations = app().getSettingsManager().getSettings(WSIAppLocationsSettings.class);
        locations.setHomeLocation(null);
        locations.setGPSLocationAsCurrent();
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(-122.6);
        shadowOf(manager).simulateLocation(fix);
        final MasterActivity activity = open(DestinationEndPoint.SETTINGS_OTHER);
        assertTrue(((TextView) view(activity, R.id.selected_alert_location)).getText().toString()
                .contains("45.5000, -122.6000"));
    }

    @Test
    public void stationResetAsksFirstThenRestartsTheApplication() {
        final MasterActivity activity = open(DestinationEndPoint.SETTINGS_OTHER);
        assertEquals("Local Weather", ((TextView) view(activity, R.id.settings_station_name)).getText().toString());
        view(activity, R.id.settings_station_reset_button).performClick();
        idle();
        final android.app.AlertDialog dialog = (android.app.AlertDialog) activity.getNavigator().getDialog(10027)
                .getDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        final android.content.Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        assertEquals("wsi.intent.action.weather.RESET_STATION", restart.getAction());
    }

    @Test
    public void firstUseStepsEndAtHomeOrAtThePendingDestination() {
        ScreensAccess.register(DestinationEndPoint.HOME, MasterActivityTest.LaterScreen.class);
        ScreensAccess.register(DestinationEndPoint.FUE_LOCATIONS, MasterActivityTest.LaterScreen.class);
        ScreensAccess.register(DestinationEndPoint.MAP, MasterActivityTest.LaterScreen.class);
        final WSIAppUiSettings ui = app().getSettingsManager().getSettings(WSIAppUiSettings.class);
        ui.setPrivacyPolicyAgreed();
        final MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        final Navigator navigator = activity.getNavigator();
        navigator.navigateTo(DestinationEndPoint.FUE_WEATHER_NOTIFICATION, null, Navigator.NavigationAction.FUE);
        idle();
        view(activity, R.id.location_nickname_continue_button).performClick();
        idle();
        assertEquals(DestinationEndPoint.HOME, navigator.getCurrentDestination());
        assertTrue(ui.isFirstUserExperienceFlowPassed());

        ui.setDestinationEndPointToNavigate(DestinationEndPoint.MAP);
        navigator.navigateTo(DestinationEndPoint.FUE_WEATHER_NOTIFICATION, null, Navigator.NavigationAction.FUE);
        idle();
        ((CompoundButton) view(activity, R.id.settings_precipitation_alerts)).performClick();
        view(activity, R.id.location_nickname_continue_button).performClick();
        idle();
        assertEquals(DestinationEndPoint.FUE_ALERT_NOTIFICATION, navigator.getCurrentDestination());
        view(activity, R.id.location_nickname_continue_button).performClick();
        idle();
        assertEquals(DestinationEndPoint.MAP, navigator.getCurrentDestination());
        assertEquals(DestinationEndPoint.INVALID, ui.getDestinationEndPointToNavigate());
    }

    @Test
    public void feedbackReachesUserVoiceAndMailAndGoogleScreenOpens() {
        final MasterActivity activity = open(DestinationEndPoint.FEEDBACK);
        final TextView email = (TextView) view(activity, R.id.feedback_email_name);
        assertEquals("E-mail the station", email.getText().toString());
        view(activity, R.id.feedback_report_app_problem).performClick();
        assertEquals(UserVoice.CONTACT_US, UserVoice.getLastLaunched());
        view(activity, R.id.feedback_suggest_idea).performClick();
        assertEquals(UserVoice.FORUM, UserVoice.getLastLaunched());
        email.performClick();
        final android.content.Intent mail = shadowOf(activity).getNextStartedActivity()
                .getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals("feedback@localhost", mail.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)[0]);

        activity.getNavigator().navigateTo(DestinationEndPoint.GOOGLE, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        idle();
        assertEquals(R.anim.fade_in, activity.getNavigator().getFragmentByDestination(DestinationEndPoint.GOOGLE)
                .getEnterAnimation());
        activity.getNavigator().popBackStack();
        view(activity, R.id.configuration_screen_header_close_button).performClick();
        idle();
        assertEquals(DestinationEndPoint.HOME, activity.getNavigator().getCurrentDestination());
    }
}
