package com.belronor.android.framework.app.rss;

import android.content.Context;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;

import java.util.Date;

/**
 * An item of an RSS feed: a simple link item ({@link SimpleRSSItem}) or a media item ({@link MRSSItem}).
 */
public interface RSSItem {

    /**
     * What an item needs to present itself.
     */
    interface RSSContext {
        /** The feed's preferred presentation ("web", "image", "video"), or null. */
        String getPreferredPresentation();

        WSIApp getWSIApp();

        WSIAppComponentsProvider getComponentsProvider();

        /** The video ads (VAST) URL of the feed, or null for the default one. */
        String getAdUrl();

        long getSavedVideoPosition();
    }

    String getTitle();

    String getLinkUrl();

    Date getPubDate();

    boolean hasPubDate();

    String getDescription();

    String getUniqueId();

    void performInteraction(RSSContext rssContext);

    String getPresentUrl(RSSContext rssContext);

    String getPresentType(RSSContext rssContext);

    boolean isMRSSItem();

    MRSSItem asMRSSItem();

    boolean isSimpleRSSItem();

    SimpleRSSItem asSimpleRSSItem();

    String getVideoDuration(Context context);
}
