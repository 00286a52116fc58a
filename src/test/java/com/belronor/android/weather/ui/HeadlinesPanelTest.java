package com.belronor.android.weather.ui;

import static com.belronor.android.framework.app.headlines.HeadlinesManagerTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.app.ui.widget.ExpandablePanel;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.HeadlineBadge;
import com.belronor.android.framework.app.ui.widget.headlines.HeadlineItemAdapterDailyHourly;
import com.belronor.android.framework.app.ui.widget.headlines.PagerDailyHourlyAdapter;
import com.belronor.android.weather.ui.widget.WSIViewPager;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The headline panel, hidden-headline bar and drawer badge in MasterActivity's root view. */
@RunWith(RobolectricTestRunner.class)
public class HeadlinesPanelTest {

    private final MockWebServer mServer = new MockWebServer();
    private ActivityController<MasterActivity> mController;
    private HeadlinesManager mManager;

    @Before
    public void start() throws Exception {
        mServer.start();
        mController = Robolectric.buildActivity(MasterActivity.class).setup();
        idle();
        mManager = WSIApp.from(RuntimeEnvironment.getApplication()).getHeadlinesManager();
    }

    @After
    public void stop() throws Exception {
        mServer.shutdown();
        ScreensAccess.restore();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Serves the feed and makes a location the current one: the manager fetches that location's headlines. */
    private void load(final String... items) throws Exception {
        mServer.enqueue(new MockResponse().setBody("{\"headlines\":[" + String.join(",", items) + "]}"));
        ReflectionHelpers.setField(mManager, "mFeedUrl", mServer.url("/headlines").toString() + "?lat={lat}&lon={lon}");
        final WSIAppLocationsSettings locations = WSIApp.from(RuntimeEnvironment.getApplication()).getSettingsManager()
                .getSettings(WSIAppLocationsSettings.class);
        final WSILocation location = new WSILocation("nyc" + mServer.getRequestCount(), "New York", "NY", "US",
                new LatLng(40.7, -74));
        locations.addStationaryLocation(location);
        locations.setStationaryLocationAsCurrent(location);
        ReflectionHelpers.<ExecutorService>getField(mManager, "mExecutor").submit(() -> { }).get();
        idle();
        assertEquals(location, mManager.getLocation());
    }

    private <T extends View> T view(final int id) {
        return mController.get().findViewById(id);
    }

    private static String title(final View row) {
        return ((TextView) row.findViewById(R.id.headline_item_title)).getText().toString();
    }

    private static void touch(final View view, final int action, final long downTime, final long time, final float x,
            final float y, final float... historyY) {
        final MotionEvent event = MotionEvent.obtain(downTime, downTime + time, action, x, historyY.length > 0 ? historyY[0] : y, 0);
        if (historyY.length > 0) {
            event.addBatch(downTime + time + 5, x, y, 1, 1, 0);
        }
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void panelListsHeadlinesByPriorityOpensByTapAndDragAndKeepsItsState() throws Exception {
        load(item("b", "web", 2, ""), item("a", "web", 1, ""), item("c", "web", 3, ""));
        final ExpandablePanel panel = view(R.id.headlines_panel);
        final ViewGroup content = view(R.id.headlines_panel_content);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("a|b|c", title(content.getChildAt(0)) + "|" + title(content.getChildAt(1)) + "|" + title(content.getChildAt(2)));
        final int collapsed = content.getHeight();

        view(R.id.headlines_panel_handle).performClick();
        idle();
        assertTrue(panel.isExpanded());
        assertEquals(3 * collapsed, content.getHeight());
        view(R.id.headlines_panel_handle).performClick();
        idle();
        assertFalse(panel.isExpanded());
        assertEquals(collapsed, content.getHeight());

        // drag down from the first row: the first move only takes the finger's place, then the content follows it
        final long down = SystemClock.uptimeMillis();
        touch(panel, MotionEvent.ACTION_DOWN, down, 0, 50, 20);
        touch(panel, MotionEvent.ACTION_MOVE, down, 10, 50, 60);
        touch(panel, MotionEvent.ACTION_MOVE, down, 20, 50, 62);
        idle();
        assertEquals(collapsed, content.getLayoutParams().height);
        touch(panel, MotionEvent.ACTION_MOVE, down, 30, 50, 92);
        touch(panel, MotionEvent.ACTION_UP, down, 40, 50, 92);
        idle();
        assertTrue(panel.isExpanded());

        mController.recreate();
        idle();
        final ExpandablePanel restored = view(R.id.headlines_panel);
        assertTrue(restored.isExpanded());
        assertEquals(3 * collapsed, view(R.id.headlines_panel_content).getHeight());
        final android.util.SparseArray<android.os.Parcelable> states = new android.util.SparseArray<>();
        restored.saveHierarchyState(states);
        final android.os.Parcel parcel = android.os.Parcel.obtain();
        states.get(R.id.headlines_panel).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertTrue(ExpandablePanel.ExpandablePanelState.CREATOR.createFromParcel(parcel).toString().contains("mExpanded=true"));

        // a short flick down on a collapsed panel opens it
        restored.toggle();
        idle();
        final long flick = SystemClock.uptimeMillis();
        touch(restored, MotionEvent.ACTION_DOWN, flick, 0, 50, 20);
        touch(restored, MotionEvent.ACTION_MOVE, flick, 10, 50, 55);
        touch(restored, MotionEvent.ACTION_MOVE, flick, 20, 50, 30, 25);
        touch(restored, MotionEvent.ACTION_UP, flick, 30, 50, 30);
        idle();
        assertTrue(restored.isExpanded());
    }

    @Test
    public void swipingAHeadlineAwayHidesItUntilTheHiddenBarIsTapped() throws Exception {
        load(item("a", "web", 1, ""), item("b", "web", 2, ""));
        final ViewGroup content = view(R.id.headlines_panel_content);
        final int collapsed = content.getHeight();
        final View row = content.getChildAt(0);
        final long down = SystemClock.uptimeMillis();
        touch(row, MotionEvent.ACTION_DOWN, down, 0, 300, 20);
        touch(row, MotionEvent.ACTION_MOVE, down, 5, 250, 20);
        touch(row, MotionEvent.ACTION_MOVE, down, 10, 150, 20);
        touch(row, MotionEvent.ACTION_UP, down, 15, 100, 20);
        idle();

        assertEquals(1, content.getChildCount());
        assertEquals("b", title(content.getChildAt(0)));
        final TextView hidden = view(R.id.headlines_hidden_bar);
        assertEquals(View.VISIBLE, hidden.getVisibility());
        assertEquals("1 headline hidden. Tap to show it.", hidden.getText().toString());

        hidden.performClick();
        idle();
        assertEquals(2, content.getChildCount());
        assertEquals(View.INVISIBLE, hidden.getVisibility());
        // the panel opens to show every revealed row
        assertTrue(((ExpandablePanel) view(R.id.headlines_panel)).isExpanded());
        assertEquals(2 * collapsed, content.getHeight());
        // the rows stay at the top of the panel, the handle under them
        assertEquals(0, content.getTop());
        assertEquals(content.getBottom(), view(R.id.headlines_panel_handle).getTop());
    }

    @Test
    public void panelEndsInViewWhenALocationsHeadlinesFollowItsEmptyUpdate() throws Exception {
        // a location without stored headlines: an empty update, then its fetched ones within the panel's slide
        load(item("fog", "web", 1, ""));
        final ExpandablePanel panel = view(R.id.headlines_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0, panel.getTranslationY(), 0);
        assertEquals("fog", title(((ViewGroup) view(R.id.headlines_panel_content)).getChildAt(0)));
    }

    @Test
    public void drawerBadgeShowsActiveHeadlinesAndMarksPriorityOnes() throws Exception {
        load(item("b", "web", 2, ""));
        view(R.id.application_root_view_menu_button).performClick();
        idle();
        final ListView list = view(R.id.application_root_view_drawer_list);
        final HeadlineBadge badge = list.getChildAt(0).findViewById(R.id.drawer_item_headline_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        final Rect bounds = new Rect();
        final int normal = mController.get().getColor(R.color.headline_badge_normal_bg_color);
        assertEquals(normal, ((android.graphics.drawable.GradientDrawable) badge.getBackground()).getColor().getDefaultColor());

        load(item("a", "web", 1, ""), item("b", "web", 2, ""));
        final int priority = mController.get().getColor(R.color.headline_badge_priority_bg_color);
        assertEquals(priority, ((android.graphics.drawable.GradientDrawable) badge.getBackground()).getColor().getDefaultColor());

        // a headline swiped open over the badge hides it until the headline closes
        badge.getGlobalVisibleRect(bounds);
        mController.get().sendBroadcast(new Intent(HeadlineBadge.ACTION_DISMISS).putExtra(HeadlineBadge.ARG_BOUNDS, bounds));
        idle();
        assertEquals(View.INVISIBLE, badge.getVisibility());
        mController.get().sendBroadcast(new Intent(HeadlineBadge.ACTION_SHOW));
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());

        for (HeadlineItem item : mManager.getActiveHeadlines()) {
            mManager.dismissHeadline(item);
        }
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void tappingAHeadlineOpensItsMapOrVideo() throws Exception {
        ScreensAccess.register(DestinationEndPoint.HEADLINE_MAP, MasterActivityTest.LaterScreen.class);
        ScreensAccess.register(DestinationEndPoint.VIDEO_HEADLINE, MasterActivityTest.LaterScreen.class);
        load(item("map", "map", 1, ",\"parameters\":{\"latitude\":\"40.5\",\"longitude\":\"-74.25\",\"geoOverlays\":\"a,b\"}"),
                item("video", "video", 2, ",\"url\":\"http://localhost/v.mp4\""));
        final ViewGroup content = view(R.id.headlines_panel_content);

        content.getChildAt(0).performClick();
        idle();
        final MasterActivity activity = mController.get();
        assertEquals(DestinationEndPoint.HEADLINE_MAP, activity.getNavigator().getCurrentDestination());
        android.os.Bundle args = activity.getNavigator().getFragmentByDestination(DestinationEndPoint.HEADLINE_MAP).getArguments();
        assertEquals(40.5, args.getDouble("headline_item_latidue"), 0);
        assertEquals("[a, b]", args.getStringArrayList("headline_item_geo_overlays").toString());

        content.getChildAt(1).performClick();
        idle();
        assertEquals(DestinationEndPoint.VIDEO_HEADLINE, activity.getNavigator().getCurrentDestination());
        args = activity.getNavigator().getFragmentByDestination(DestinationEndPoint.VIDEO_HEADLINE).getArguments();
        assertEquals("http://localhost/v.mp4", args.getString("param_video_url"));
        assertEquals("video", args.getString("param_headline_details_title"));
        assertTrue(mManager.isHeadlineAcknowledged(mManager.getActiveHeadlines().iterator().next(), mManager.getLocation()));
    }

    @Test
    public void headlineStripPagesShowPriorityColourAndHoursAndOpenTheHeadline() throws Exception {
        ScreensAccess.register(DestinationEndPoint.VIDEO_HEADLINE, MasterActivityTest.LaterScreen.class);
        load(item("video", "video", 1, ",\"url\":\"http://localhost/v.mp4\""), item("rain", "web", 2,
                ",\"bindToDateAndTimeStart\":\"2026-12-10T18:00:00Z\",\"bindToDateAndTimeEnd\":\"2099-12-10T22:00:00Z\""));
        final MasterActivity activity = mController.get();
        final HeadlineItem.HeadlinesContext context = view(R.id.headlines_panel_content);
        final HeadlineItemAdapterDailyHourly pageAdapter = new HeadlineItemAdapterDailyHourly(activity, context,
                Navigator.NavigationAction.TOP_OF_HOURLY_HEADLINE, true);
        final WSIViewPager strip = new WSIViewPager(activity);
        strip.setAdapter(new PagerDailyHourlyAdapter(new ArrayList<>(mManager.getActiveHeadlines()), pageAdapter));
        ((ViewGroup) view(R.id.application_root_view_content_within_bars)).addView(strip);
        idle();

        final View video = strip.findViewWithTag(0);
        assertEquals("video", title(video));
        assertEquals(0xffd0021b, ((android.graphics.drawable.ColorDrawable) video.getBackground()).getColor());
        assertEquals(View.GONE, video.findViewById(R.id.multi_hour_title_duration).getVisibility());
        strip.setCurrentItem(1);
        idle();
        final View rain = strip.findViewWithTag(1);
        assertEquals(activity.getColor(R.color.daily_hourly_low_severity_headline_background),
                ((android.graphics.drawable.ColorDrawable) rain.getBackground()).getColor());
        assertEquals("6 PM - 10 PM", ((TextView) rain.findViewById(R.id.multi_hour_title_duration)).getText().toString());

        video.performClick();
        idle();
        assertEquals(DestinationEndPoint.VIDEO_HEADLINE, activity.getNavigator().getCurrentDestination());
    }
}
