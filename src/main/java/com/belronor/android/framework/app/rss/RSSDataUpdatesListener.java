package com.belronor.android.framework.app.rss;

import java.util.Map;

/**
 * Told (on the main thread) of the RSS data updates of {@link GlobalRSSDataProvider}.
 */
public interface RSSDataUpdatesListener {

    void onPreUpdate(RSSDataType type);

    /** The feeds of the update that loaded, by their configuration. */
    void onUpdated(RSSDataType type, Map<RSSFeedConfigInfo, RSSFeed> rssData);

    /** None of the update's feeds loaded. */
    void onUpdateFailed(RSSDataType type);
}
