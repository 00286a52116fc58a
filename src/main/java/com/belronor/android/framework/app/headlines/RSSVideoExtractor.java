package com.belronor.android.framework.app.headlines;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Simple parser for extract video from media:content tag in RSS
 */
public class RSSVideoExtractor {

    /**
     * Returns a new, stateless instance on every call.
     */
    public static RSSVideoExtractor get() {
        return new RSSVideoExtractor();
    }

    /**
     * Get list of video URLs from media content by feed url
     * @param feedUrl url to feed
     * @return list of video urls
     */
    public List<String> parse(String feedUrl) {
        // Fetches over the network and blocks, so it must not run on the Android main thread. On
        // any failure the URLs gathered so far are returned, usually an empty list.
        List<String> mediaUrls = new ArrayList<>();

        try {

            // ignoreContentType accepts feeds served as XML. The XML parser keeps namespaced tags
            // such as media:content intact.
            Document doc = Jsoup.connect(feedUrl).ignoreContentType(true).parser(Parser.xmlParser()).get();
            Elements items = doc.select("item");
            for (Element item : items) {
                // "media|content" is Jsoup's selector for the media:content tag. Only the first
                // one in each item is checked.
                Element content = item.select("media|content").first();
                if (isElementHasVideo(content)) {
                    String mediaUrl = content.attr("url");
                    if (!TextUtils.isEmpty(mediaUrl)) {
                        mediaUrls.add(mediaUrl);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mediaUrls;
    }

    private static boolean isElementHasVideo(Element content) {
        // The type attribute must contain "video", e.g. "video/mp4". A missing element or type
        // attribute counts as no video.
        return content != null && content.hasAttr("type") ? content.attr("type").contains("video") : false;
    }
}
