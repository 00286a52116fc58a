package com.belronor.android.framework.app.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded RSS feed: its items in the feed's order.
 */
public class RSSFeed {

    private final List<RSSItem> mRssItems;

    RSSFeed(final List<RSSItem> rssItems) {
        mRssItems = new ArrayList<>(rssItems);
    }

    public List<RSSItem> getRssItems() {
        return mRssItems;
    }
}
