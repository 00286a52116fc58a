package com.belronor.android.weather.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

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

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @After
    public void unregister() {
        ScreensAccess.unregisterHome();
    }

    private static WSIApp app() {
        return WSIApp.from(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the program past its first run, on a stand-in home page. */
    private static MasterActivity startAtHome() {
        ScreensAccess.registerHome(MasterActivityTest.LaterScreen.class);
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
}
