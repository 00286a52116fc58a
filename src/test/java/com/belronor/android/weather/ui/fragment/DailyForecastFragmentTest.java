package com.belronor.android.weather.ui.fragment;

import static com.belronor.android.framework.app.weather.WeatherTestData.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.weather.WeatherTestData;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.MasterActivity;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyForecastFragmentTest {

    private MockWebServer mServer;
    private MasterActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = WeatherTestData.startServer();
        WeatherTestData.setUp();
        mActivity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private void open(final DestinationEndPoint destination) {
        mActivity.getNavigator().navigateTo(destination, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(final View view, final int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void dailyShowsTheConfiguredDaysAndExpandsOneDaysDetails() {
        open(DestinationEndPoint.DAILY);
        final ExpandableListView list = (ExpandableListView) mActivity.findViewById(R.id.forecast_list);
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(10, adapter.getGroupCount());
        final View day2 = adapter.getGroupView(1, false, null, list);
        assertEquals("60°", text(day2, R.id.daily_hi_temp));
        assertEquals("48°", text(day2, R.id.daily_lo_temp));
        assertEquals("Partly Cloudy 2", text(day2, R.id.daily_phrase));
        assertEquals("20%", text(day2, R.id.daily_precip));

        list.expandGroup(1);
        assertTrue(list.isGroupExpanded(1));
        final View details = adapter.getChildView(1, 0, true, null, list);
        assertEquals("Partly Cloudy 2", text(details, R.id.daily_details_phrase));
        assertEquals("S 5 mph", text(details, R.id.daily_details_wind));
        assertEquals(text(day2, R.id.daily_day_name), text(details, R.id.daily_details_day));
    }

    @Test
    public void dailyAndHourlyListsEmptyForALocationWithoutData() {
        open(DestinationEndPoint.DAILY);
        final ExpandableListView list = (ExpandableListView) mActivity.findViewById(R.id.forecast_list);
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());
        app().getSettingsManager().getSettings(WSIAppLocationsSettings.class)
                .setStationaryLocationAsCurrent(WeatherTestData.NOWHERE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());

        open(DestinationEndPoint.HOURLY);
        final ExpandableListView hours = (ExpandableListView) mActivity.findViewById(R.id.forecast_list);
        assertEquals(0, hours.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void tenDayTipComesAfterTwentyVisitsWithoutExpandingADay() {
        final String key = RuntimeEnvironment.getApplication().getString(R.string.ten_day_details_unuse_count_key);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(key, 18).apply();
        open(DestinationEndPoint.DAILY);
        assertNull(mActivity.getNavigator().getDialog(10022));
        open(DestinationEndPoint.HOME);
        open(DestinationEndPoint.DAILY);
        assertNotNull(mActivity.getNavigator().getDialog(10022));
    }
}
