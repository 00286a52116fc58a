package com.belronor.android.framework.app.rss;

/**
 * This class describes behavior of simple rss tag, for example &lt;link&gt;, that present
 * counterpart as RSS entity that contains information about link.
 *
 */
public interface SimpleRSSItem extends RSSItem, Comparable<SimpleRSSItem> {

}
