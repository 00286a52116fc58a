package com.belronor.android.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.analytics.CompositeAnalyticsProvider;
import com.belronor.android.framework.app.analytics.IAnalyticsProvider;
import com.belronor.android.framework.app.rss.RSSItem;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.fragment.MRSSVideoFragment;
import com.belronor.android.weather.ui.fragment.MultiGraphicHeadlineFragment;
import com.belronor.android.weather.ui.fragment.VideoHeadlineFragment;
import com.belronor.android.weather.ui.videoplayer.WSIVideoPlayerWithAdPlayback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The multi-graphic headline, video headline and MRSS video screens in MasterActivity (real text layout). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoScreensTest {

    static final String MEDIA_NS = "xmlns:media=\"http://search.yahoo.com/mrss/\"";

    private final MockWebServer mServer = new MockWebServer();
    private final List<String> mPlayed = new ArrayList<>();
    private MasterActivity mActivity;

    @Before
    public void start() throws Exception {
        mServer.start();
        // other tests put stand-in screens here
        MasterActivity.SCREENS.put(DestinationEndPoint.VIDEO_HEADLINE, VideoHeadlineFragment.class);
        MasterActivity.SCREENS.put(DestinationEndPoint.MULTI_GRAPHIC_HEADLINE, MultiGraphicHeadlineFragment.class);
        MasterActivity.SCREENS.put(DestinationEndPoint.VIDEO_PLAYER, MRSSVideoFragment.class);
        mActivity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle(0);
        ((CompositeAnalyticsProvider) WSIApp.from(mActivity).getAnalyticsProvider()).addProvider(
                (IAnalyticsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {IAnalyticsProvider.class}, (proxy, method, args) -> {
                            if (method.getName().equals("onVideoPlayed")) {
                                mPlayed.add(args[0] + "," + args[1] + "," + args[2]);
                            }
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                        }));
    }

    @After
    public void stop() throws Exception {
        mServer.shutdown();
    }

    static void idle(final long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** An MRSS item: a 4 s video (url v<n>.mp4, unless error) with its thumbnail. */
    static String item(final String title, final int n, final String extra) {
        return "<item><title>" + title + "</title><guid>g" + n + "</guid>" + extra
                + "<media:content url=\"http://localhost/v" + n + ".mp4\" type=\"video/mp4\" duration=\""
                + (n * 95) + "\"/><media:thumbnail url=\"http://localhost/t" + n + ".png\"/></item>";
    }

    static String feed(final String... items) {
        return "<rss version=\"2.0\" " + MEDIA_NS + "><channel><title>f</title>" + String.join("", items)
                + "</channel></rss>";
    }

    static void media(final int n, final boolean broken) {
        final DataSource source = DataSource.toDataSource("http://localhost/v" + n + ".mp4");
        if (broken) {
            ShadowMediaPlayer.addException(source, new IOException("broken"));
        } else {
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(4000, 0));
        }
    }

    private void open(final DestinationEndPoint destination, final Bundle args) throws Exception {
        mActivity.getNavigator().navigateTo(destination, args, Navigator.NavigationAction.OPEN_VIA_PAGE);
        idle(0);
        await();
    }

    /** Waits for the feeds being loaded and hands them to the screens. */
    private void await() throws Exception {
        ReflectionHelpers.<ExecutorService>getField(WSIApp.from(mActivity).getGlobalRSSDataProvider(), "mExecutor")
                .submit(() -> { }).get();
        idle(0);
    }

    private Bundle multiGraphicArgs() {
        final Bundle args = new Bundle();
        args.putString("param_multi_graphic_headline_mrss_url", mServer.url("/weekend.xml").toString());
        args.putString("param_multi_graphic_headline_title", "Weekend");
        args.putString("param_multi_graphic_headline_description", "Our meteorologist on the weekend.");
        args.putString("param_ads_video_url", "http://localhost/vast");
        return args;
    }

    private <T extends View> T view(final int id) {
        return mActivity.findViewById(id);
    }

    /** The url the player plays ("" when it plays nothing). */
    private String playing(final int playerId) {
        final View player = ((WSIVideoPlayerWithAdPlayback) view(playerId)).getVideoPlayerView();
        final MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mMediaPlayer");
        return mediaPlayer != null && mediaPlayer.isPlaying() ? ReflectionHelpers.getField(player, "mUri").toString() : "";
    }

    private static String text(final View view, final int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void multiGraphicHeadlineListsItsFeedAndPlaysTheTappedItem() throws Exception {
        mServer.enqueue(new MockResponse().setBody(feed(item("Storm", 1, ""), item("Snow", 40, ""),
                item("Sun", 3, ""))));
        media(1, false);
        media(3, false);
        open(DestinationEndPoint.MULTI_GRAPHIC_HEADLINE, multiGraphicArgs());
        assertEquals("/weekend.xml", mServer.takeRequest().getPath());

        final ListView list = view(R.id.multi_graphic_headline_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        final View row = list.getAdapter().getView(1, null, list);
        assertEquals("Snow", text(row, R.id.headline_item_title));
        assertEquals("1:03:20", text(row, R.id.headline_item_duration));
        assertEquals("Weekend", text(mActivity.getWindow().getDecorView(), R.id.configuration_screen_header_title));
        // the first item plays once the (empty) pre-roll is over
        assertTrue(playing(R.id.multi_graphic_video_player).contains("v1.mp4"));

        list.performItemClick(null, 2, 0);
        idle(0);
        assertTrue(playing(R.id.multi_graphic_video_player).contains("v3.mp4"));
    }

    @Test
    public void playlistAdvancesOnCompletionAndOnErrorAndReportsThePlayedShare() throws Exception {
        mServer.enqueue(new MockResponse().setBody(feed(item("Storm", 1, ""), item("Hail", 2, ""),
                item("Sun", 3, ""))));
        media(1, false);
        media(2, true);
        media(3, false);
        open(DestinationEndPoint.MULTI_GRAPHIC_HEADLINE, multiGraphicArgs());
        assertTrue(playing(R.id.multi_graphic_video_player).contains("v1.mp4"));

        idle(2500);
        assertTrue(mPlayed.isEmpty());
        // v1 ends, v2 can't be played: the playlist goes on with v3; v1's played share is reported
        idle(2000);
        idle(0);
        assertTrue(playing(R.id.multi_graphic_video_player).contains("v3.mp4"));
        assertEquals(1, mPlayed.size());
        final String[] played = mPlayed.get(0).split(",");
        assertEquals("g1|http://localhost/v1.mp4", played[0]);
        assertEquals("Storm", played[1]);
        assertEquals("100", played[2]);
    }

    @Test
    public void videoHeadlinePlaysWithTitleAndDescriptionAndResumesWhereItWasPaused() throws Exception {
        media(1, false);
        final Bundle args = new Bundle();
        args.putString("param_video_url", "http://localhost/v1.mp4");
        args.putString("param_video_guid", "g1");
        args.putString("param_ads_video_url", "http://localhost/vast");
        args.putString("param_headline_details_title", "Storm");
        args.putString("param_headline_details_description", new String(new char[200]).replace("\0", "Heavy rain. "));
        open(DestinationEndPoint.VIDEO_HEADLINE, args);
        final View content = mActivity.getWindow().getDecorView();
        assertEquals("Storm", text(content, R.id.configuration_screen_header_title));
        assertTrue(text(content, R.id.multi_graphic_headline_description).startsWith("Heavy rain."));
        final TextView more = view(R.id.more_less_button);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("... More", more.getText().toString());
        more.performClick();
        assertEquals("... Less", more.getText().toString());
        assertEquals(Integer.MAX_VALUE, ((TextView) view(R.id.multi_graphic_headline_description)).getMaxLines());
        assertTrue(playing(R.id.multi_graphic_video_player).contains("v1.mp4"));

        // pause and play again with the controller: no second pre-roll, the video goes on where it was
        idle(1500);
        final ViewGroup controller = ReflectionHelpers.getField(view(R.id.multi_graphic_video_player), "mVCV");
        controller.getChildAt(0).performClick();
        assertEquals("", playing(R.id.multi_graphic_video_player));
        controller.getChildAt(0).performClick();
        idle(0);
        assertTrue(playing(R.id.multi_graphic_video_player).contains("v1.mp4"));
        assertTrue(((WSIVideoPlayerWithAdPlayback) view(R.id.multi_graphic_video_player)).getVideoPlayerView()
                .getCurrentPosition() >= 1500);

        // leaving the screen reports the played share under the headline's title
        mActivity.getNavigator().popBackStack();
        idle(0);
        assertEquals(1, mPlayed.size());
        assertTrue(mPlayed.get(0), mPlayed.get(0).startsWith("g1|http://localhost/v1.mp4,Storm,"));
    }

    @Test
    public void videoHeadlineWithoutVideoClosesItself() throws Exception {
        final DestinationEndPoint before = mActivity.getNavigator().getCurrentDestination();
        final Bundle args = new Bundle();
        args.putString("param_headline_details_title", "Storm");
        open(DestinationEndPoint.VIDEO_HEADLINE, args);
        assertEquals(before, mActivity.getNavigator().getCurrentDestination());
    }

    @Test
    public void videoPlayerOpenedWithoutVideoClosesItself() throws Exception {
        final DestinationEndPoint before = mActivity.getNavigator().getCurrentDestination();
        open(DestinationEndPoint.VIDEO_PLAYER, null);
        assertEquals(before, mActivity.getNavigator().getCurrentDestination());
    }

    @Test
    public void feedWhoseFirstItemHasNoVideoAsksForNoPermission() throws Exception {
        mServer.enqueue(new MockResponse().setBody(feed("<item><title>Story</title></item>", item("Storm", 1, ""))));
        open(DestinationEndPoint.MULTI_GRAPHIC_HEADLINE, multiGraphicArgs());
        assertNull(shadowOf(mActivity).getLastRequestedPermission());
    }

    @Test
    public void failedFeedLeavesTheScreenWithoutAList() throws Exception {
        mServer.enqueue(new MockResponse().setResponseCode(500));
        open(DestinationEndPoint.MULTI_GRAPHIC_HEADLINE, multiGraphicArgs());
        assertEquals(DestinationEndPoint.MULTI_GRAPHIC_HEADLINE, mActivity.getNavigator().getCurrentDestination());
        assertEquals(View.GONE, view(R.id.multi_graphic_headline_view).getVisibility());
        assertEquals("Weekend", text(mActivity.getWindow().getDecorView(), R.id.configuration_screen_header_title));
        assertEquals("", playing(R.id.multi_graphic_video_player));
        assertFalse(mServer.getRequestCount() == 0);
    }

    @Test
    public void feedItemsOpenTheScreenOfTheirPresentation() throws Exception {
        media(1, false);
        mServer.enqueue(new MockResponse().setBody(feed(
                item("Storm", 1, "<link>http://localhost/storm</link><description>Hail tonight</description>"
                        + "<pubDate>Thu, 10 Dec 2026 18:00:00 GMT</pubDate>"),
                "<item><title>Radar</title><link>http://localhost/radar</link>"
                        + "<media:thumbnail url=\"http://localhost/r.png\"/></item>",
                "<item><title>Story</title><link>http://localhost/story</link></item>")));
        open(DestinationEndPoint.MULTI_GRAPHIC_HEADLINE, multiGraphicArgs());
        final ListView list = view(R.id.multi_graphic_headline_view);

        // a tapped item without video shows its link's page, a simple item its details
        list.performItemClick(null, 1, 0);
        idle(0);
        assertEquals(DestinationEndPoint.WEB_VIEW, mActivity.getNavigator().getCurrentDestination());
        assertEquals("http://localhost/radar", shadowOf((WebView) view(R.id.rss_details_web_view)).getLastLoadedUrl());
        mActivity.getNavigator().popBackStack();
        list.performItemClick(null, 2, 0);
        idle(0);
        assertEquals(DestinationEndPoint.RSS_DETAILS, mActivity.getNavigator().getCurrentDestination());
        assertEquals("Story", text(mActivity.getNavigator().getFragmentByDestination(DestinationEndPoint.RSS_DETAILS)
                .getView(), R.id.configuration_screen_header_title));

        // a video handed on by the screen plays in the video screen
        ((RSSItem) list.getAdapter().getItem(0)).performInteraction((RSSItem.RSSContext) mActivity.getNavigator()
                .getFragmentByDestination(DestinationEndPoint.MULTI_GRAPHIC_HEADLINE));
        idle(0);
        assertEquals(DestinationEndPoint.VIDEO_PLAYER, mActivity.getNavigator().getCurrentDestination());
        final View content = mActivity.getWindow().getDecorView();
        assertEquals("Storm", text(content, R.id.video_title));
        assertEquals("Hail tonight", text(content, R.id.video_description));
        assertEquals(View.VISIBLE, view(R.id.video_timestamp).getVisibility());
        assertTrue(playing(R.id.fragment_video_player_content).contains("v1.mp4"));
    }

    @Test
    public void playlistOfUnplayableItemsStops() throws Exception {
        media(5, true);
        media(6, true);
        mActivity.getNavigator().navigateTo(DestinationEndPoint.MULTI_GRAPHIC_HEADLINE, multiGraphicArgs(),
                Navigator.NavigationAction.OPEN_VIA_PAGE);
        final ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        // the feed is served once the screen waits for it
        mServer.enqueue(new MockResponse().setBody(feed(item("Hail", 5, ""), item("Fog", 6, ""))));
        ReflectionHelpers.<ExecutorService>getField(WSIApp.from(mActivity).getGlobalRSSDataProvider(), "mExecutor")
                .submit(() -> { }).get();
        // each item fails once, then the playlist stops and the main looper comes to rest
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        assertEquals("", playing(R.id.multi_graphic_video_player));
    }
}
