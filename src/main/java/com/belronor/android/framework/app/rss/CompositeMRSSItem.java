package com.belronor.android.framework.app.rss;

/**
 * This class describes behavior of composite rss tag, for example &lt;video&gt;, that present
 * counterpart as RSS entity with media ({@link #asMRSSItem()}).
 *
 */
public interface CompositeMRSSItem extends MRSSItem {

    /**
     * @return URL of RSS feed
     */
    public String getRSSFeedUrl();
}
