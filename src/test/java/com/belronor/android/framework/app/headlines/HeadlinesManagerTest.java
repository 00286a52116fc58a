package com.belronor.android.framework.app.headlines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HeadlinesManagerTest {

    private final MockWebServer mServer = new MockWebServer();

    @After
    public void stop() throws Exception {
        mServer.shutdown();
    }

    public static String item(final String id, final String type, final int priority, final String extra) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"priority\":" + priority + ",\"title\":\"" + id
                + "\",\"backgroundColor\":\"#d0021b\"" + extra + "}";
    }

    /** Points the manager's feed URL at the server and fetches the feed of the location. */
    public static HeadlinesManager load(final HeadlinesManager manager, final MockWebServer server, final WSILocation location,
            final String... items) throws Exception {
        server.enqueue(new MockResponse().setBody("{\"headlines\":[" + String.join(",", items) + "]}"));
        return fetch(manager, server, location);
    }

    public static HeadlinesManager fetch(final HeadlinesManager manager, final MockWebServer server, final WSILocation location)
            throws Exception {
        ReflectionHelpers.setField(manager, "mFeedUrl", server.url("/headlines").toString() + "?lat={lat}&lon={lon}");
        manager.requestHeadlines(location).get();
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void fetchesTheLocationsFeedAndTellsTheActiveHeadlinesByPriority() throws Exception {
        mServer.start();
        final String mrss = ",\"url\":\"" + mServer.url("/weekend.xml") + "\"";
        mServer.enqueue(new MockResponse().setBody("{\"headlines\":[" + String.join(",",
                item("low", "web", 3, ""), item("video", "mrss", 2, mrss), item("top", "map", 1, ""),
                item("expired", "web", 1, ",\"expire\":\"2001-01-01T00:00:00Z\""),
                item("later", "web", 1, ",\"start\":\"2099-01-01T00:00:00Z\"")) + "]}"));
        mServer.enqueue(new MockResponse().setBody("<rss xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><item>"
                + "<media:content url=\"v.mp4\" duration=\"95\"/></item></channel></rss>"));
        final WSIApp app = (WSIApp) RuntimeEnvironment.getApplication();
        final List<Set<HeadlineItem>> updates = new ArrayList<>();
        final HeadlinesManager manager = new HeadlinesManager(app);
        manager.registerHeadlinesUpdatesListener((location, items) -> updates.add(items));
        fetch(manager, mServer, WSILocation.createGPSLocation(new LatLng(40.71278, -74.006)));

        assertEquals("/headlines?lat=40.7128&lon=-74.0060", mServer.takeRequest().getPath());
        final List<HeadlineItem> active = new ArrayList<>(updates.get(updates.size() - 1));
        assertEquals(3, active.size());
        assertEquals("top", active.get(0).getUniqueID());
        assertTrue(active.get(0).isHighestPriority());
        assertEquals("video", active.get(1).getUniqueID());
        assertEquals("01:35", ((MRSSFeedHolder) active.get(1)).getVideoDuration());
        assertTrue(active.get(1).hasPlayableContent());
    }

    @Test
    public void feedDismissedAndAcknowledgedStateSurviveARestart() throws Exception {
        mServer.start();
        final WSIApp app = (WSIApp) RuntimeEnvironment.getApplication();
        final WSILocation here = WSILocation.createGPSLocation(new LatLng(10, 20));
        final HeadlinesManager manager = load(new HeadlinesManager(app), mServer, here,
                item("a", "web", 1, ""), item("b", "web", 2, ""));
        final List<HeadlineItem> items = new ArrayList<>(manager.getActiveHeadlines());
        manager.dismissHeadline(items.get(0));
        manager.acknowledgeHeadline(items.get(1));

        final HeadlinesManager restarted = new HeadlinesManager(app);
        ReflectionHelpers.setField(restarted, "mFeedUrl", null);
        restarted.requestHeadlines(here);
        final List<HeadlineItem> kept = new ArrayList<>(restarted.getActiveHeadlines());
        assertEquals(2, kept.size());
        assertTrue(restarted.isDismissed(kept.get(0)));
        assertFalse(restarted.isDismissed(kept.get(1)));
        assertTrue(restarted.isHeadlineAcknowledged(kept.get(1), here));
        assertFalse(restarted.isHeadlineAcknowledged(kept.get(1), WSILocation.createGPSLocation(new LatLng(11, 20))));

        restarted.revealDismissedHeadlines();
        assertFalse(new HeadlinesManager(app).isDismissed(kept.get(0)));
    }

    @Test
    public void aFeedThatFailsToParseKeepsTheHeadlinesShownAndStored() throws Exception {
        mServer.start();
        final WSIApp app = (WSIApp) RuntimeEnvironment.getApplication();
        final WSILocation here = WSILocation.createGPSLocation(new LatLng(10, 20));
        final HeadlinesManager manager = load(new HeadlinesManager(app), mServer, here, item("a", "web", 1, ""));
        load(manager, mServer, here, item("b", "web", 1, "").replace("#d0021b", "#nope"));
        assertEquals("a", manager.getActiveHeadlines().iterator().next().getUniqueID());

        final HeadlinesManager restarted = new HeadlinesManager(app);
        ReflectionHelpers.setField(restarted, "mFeedUrl", null);
        restarted.requestHeadlines(here);
        assertEquals(1, restarted.getActiveHeadlines().size());
    }
}
