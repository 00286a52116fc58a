package com.belronor.android.framework.app.rss;

import android.content.Context;

/**
 * A media RSS item: its media contents (videos, images), thumbnail and whether it is a live stream.
 */
public interface MRSSItem extends RSSItem {

    /** Video quality levels of {@link #getVideoContent(Context, int)}. */
    int QUALITY_LOW = 1;
    int QUALITY_MEDIUM = 2;
    int QUALITY_HIGH = 3;

    /**
     * @param quality {@link #QUALITY_LOW} (the smallest video), {@link #QUALITY_MEDIUM} or {@link #QUALITY_HIGH}
     *                (the largest)
     * @return the video content of that quality, null when the item has no video
     */
    MRSSContent getVideoContent(Context context, int quality);

    /** The URL of {@link #getVideoContent(Context, int)}, "" when there is none. */
    String getVideoUrl(Context context, int quality);

    /** The URL of the item's image, "" when there is none. */
    String getImageUrl(Context context);

    RSSThumbnail getThumbnail();

    boolean isLiveContent();
}
