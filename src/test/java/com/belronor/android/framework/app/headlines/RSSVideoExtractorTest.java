package com.belronor.android.framework.app.headlines;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RSSVideoExtractorTest {

    private static final String FEED = "<rss xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
            + "<item><media:content url=\"http://localhost/a.mp4\" type=\"video/mp4\" duration=\"3725\"/>"
            + "<media:content url=\"http://localhost/a2.mp4\" type=\"video/mp4\" duration=\"10\"/></item>"
            + "<item><media:content url=\"http://localhost/b.jpg\" type=\"image/jpeg\"/>"
            + "<media:content url=\"http://localhost/b.mp4\" type=\"video/mp4\"/></item>"
            + "<item><media:content url=\"http://localhost/c.m3u8\" type=\"video/m3u8\"/></item>"
            + "</channel></rss>";

    @Test
    public void extractorListsTheFirstContentOfEachItemWhenItIsAVideo() throws Exception {
        final MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(FEED));
        server.start();
        try {
            assertEquals(Arrays.asList("http://localhost/a.mp4", "http://localhost/c.m3u8"),
                    RSSVideoExtractor.get().parse(server.url("/feed.xml").toString()));
        } finally {
            server.shutdown();
        }
        // an unreachable feed gives no videos
        assertEquals(0, RSSVideoExtractor.get().parse(server.url("/feed.xml").toString()).size());
    }

    @Test
    public void extraParserFillsAMissingDurationFromTheFirstContentWithHours() throws Exception {
        final String[] duration = new String[1];
        final HeadlineItem item = (HeadlineItem) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HeadlineItem.class, MRSSFeedHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setVideoDuration")) {
                        duration[0] = (String) args[0];
                    }
                    return method.getName().equals("getVideoDuration") ? duration[0] : null;
                });
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(FEED)),
                new MRSSExtraParser(item));
        assertEquals("1:02:05", duration[0]);
    }
}
