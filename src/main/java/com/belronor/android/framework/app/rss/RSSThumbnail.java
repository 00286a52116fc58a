package com.belronor.android.framework.app.rss;

/**
 * The media:thumbnail of a media RSS item.
 */
public class RSSThumbnail {

    private final String mUrl;

    RSSThumbnail(final String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
