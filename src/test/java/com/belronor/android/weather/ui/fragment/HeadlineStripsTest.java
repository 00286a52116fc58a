package com.belronor.android.weather.ui.fragment;

import static com.belronor.android.framework.app.headlines.HeadlinesManagerTest.item;
import static com.belronor.android.framework.app.weather.WeatherTestData.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.headlines.HeadlinesManagerTest;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.weather.WeatherTestData;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.MasterActivity;
import com.belronor.android.weather.ui.widget.WSIViewPager;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The headline strips of the daily and hourly screens: unbound headlines on top, bound ones on their day or hour. */
@RunWith(RobolectricTestRunner.class)
public class HeadlineStripsTest {

    private MockWebServer mWeatherServer;
    private final MockWebServer mHeadlinesServer = new MockWebServer();
    private MasterActivity mActivity;
    private DateTime mLater;

    @Before
    public void setUp() throws Exception {
        mWeatherServer = WeatherTestData.startServer();
        WeatherTestData.setUp();
        mHeadlinesServer.start();
        mActivity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final DateTime now = DateTime.now(DateTimeZone.UTC);
        mLater = now.plusHours(3).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
        final HeadlinesManager manager = app().getHeadlinesManager();
        HeadlinesManagerTest.load(manager, mHeadlinesServer, WeatherTestData.NEW_YORK,
                item("low", "web", 3, ""), item("top", "web", 1, ""),
                item("tomorrow", "web", 2, ",\"bindToDate\":\"" + now.plusDays(1) + "\""),
                item("later", "web", 2, ",\"bindToDateAndTime\":\"" + mLater + "\""));
    }

    @After
    public void tearDown() throws Exception {
        mWeatherServer.shutdown();
        mHeadlinesServer.shutdown();
    }

    private ExpandableListView open(final DestinationEndPoint destination) {
        mActivity.getNavigator().navigateTo(destination, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        return (ExpandableListView) mActivity.getNavigator().getFragmentByDestination(destination).getView()
                .findViewById(R.id.forecast_list);
    }

    private String strip(final View root) {
        final View container = root.findViewById(R.id.weather_details_item_with_headlines_headline_container);
        if (container == null || container.getVisibility() != View.VISIBLE) {
            return "";
        }
        final WSIViewPager pager = (WSIViewPager) container.findViewById(R.id.weather_details_item_with_headlines_viewpager);
        final StringBuilder titles = new StringBuilder();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            titles.append(((TextView) pager.findViewWithTag(i).findViewById(R.id.headline_item_title)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void dailyAndHourlyShowUnboundHeadlinesOnTopAndBoundOnesOnTheirDayOrHour() {
        final View panel = mActivity.findViewById(R.id.headlines_panel);
        assertTrue(panel.isShown());
        ExpandableListView list = open(DestinationEndPoint.DAILY);
        View screen = mActivity.getNavigator().getFragmentByDestination(DestinationEndPoint.DAILY).getView();
        assertEquals("top low", strip(screen));
        // the screen's own strip takes the place of the headline panel
        assertFalse(panel.isShown());
        final boolean laterTomorrow = mLater.getDayOfYear() != DateTime.now(DateTimeZone.UTC).getDayOfYear();
        assertEquals(laterTomorrow ? "" : "later", strip(list.getExpandableListAdapter().getGroupView(0, false, null, list)));
        assertEquals(laterTomorrow ? "tomorrow later" : "tomorrow",
                strip(list.getExpandableListAdapter().getGroupView(1, false, null, list)));

        list = open(DestinationEndPoint.HOURLY);
        screen = mActivity.getNavigator().getFragmentByDestination(DestinationEndPoint.HOURLY).getView();
        assertEquals("top tomorrow low", strip(screen));
        final StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            rows.append(strip(list.getExpandableListAdapter().getGroupView(i, false, null, list))).append('|');
        }
        assertEquals("later", rows.toString().replace("|", ""));
        assertFalse(panel.isShown());
        open(DestinationEndPoint.HOME);
        assertTrue(panel.isShown());
    }

    @Test
    public void tenDayPlacesHeadlinesOnTheDaysOfTheLocationsTimeZone() throws Exception {
        // Thursday and Friday 9 PM in New York (2 AM UTC the day after); a radar loop on Friday 1-3 AM New York time
        mWeatherServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) {
                return new MockResponse().setBody("<WeatherInfo timeZone=\"America/New_York\">"
                        + "<Daily day=\"1\" validDate=\"2099-12-11T02:00:00Z\"/>"
                        + "<Daily day=\"2\" validDate=\"2099-12-12T02:00:00Z\"/></WeatherInfo>");
            }
        });
        WeatherTestData.load(WeatherTestData.NEW_YORK);
        HeadlinesManagerTest.load(app().getHeadlinesManager(), mHeadlinesServer, WeatherTestData.NEW_YORK, item("radar",
                "web", 2, ",\"bindToDateAndTimeStart\":\"2099-12-11T06:00:00Z\",\"bindToDateAndTimeEnd\":\"2099-12-11T08:00:00Z\""));
        final ExpandableListView list = open(DestinationEndPoint.DAILY);
        assertEquals("", strip(list.getExpandableListAdapter().getGroupView(0, false, null, list)));
        assertEquals("radar", strip(list.getExpandableListAdapter().getGroupView(1, false, null, list)));
    }
}
