package com.belronor.android.weather.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.weather.WeatherTestData;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.MasterActivity;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HourlyForecastFragmentTest {

    private MockWebServer mServer;

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void hourlyShowsTheComingHoursWithTheirValuesAndEvents() throws Exception {
        mServer = WeatherTestData.startServer();
        WeatherTestData.setUp();
        final MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        activity.getNavigator().navigateTo(DestinationEndPoint.HOURLY, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        shadowOf(Looper.getMainLooper()).idle();

        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.forecast_list);
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int hours = 0;
        View firstHour = null;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            final View row = adapter.getGroupView(i, false, null, list);
            if (row.findViewById(R.id.hourly_temp) != null) {
                hours++;
                firstHour = firstHour == null ? row : firstHour;
            } else {
                assertTrue(((TextView) row).getText().toString().contains(", "));
            }
        }
        // the hour loaded now has passed: the next 47 are shown
        assertEquals(47, hours);
        assertEquals("59°", ((TextView) firstHour.findViewById(R.id.hourly_temp)).getText().toString());
        assertEquals("1%", ((TextView) firstHour.findViewById(R.id.hourly_precip)).getText().toString());
        final ViewGroup events = (ViewGroup) firstHour.findViewById(R.id.hourly_events);
        assertTrue(((TextView) events.getChildAt(0)).getText().toString().startsWith("light rain"));
    }
}
