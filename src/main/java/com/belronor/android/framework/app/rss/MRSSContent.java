package com.belronor.android.framework.app.rss;

/**
 * A media:content of a media RSS item.
 */
public class MRSSContent {

    private final String mUrl;
    private final String mType;
    private final String mMedium;
    private final int mWidth;
    private final int mHeight;
    private final float mDuration;
    private final boolean mLive;

    MRSSContent(final String url, final String type, final String medium, final int width, final int height,
            final float duration, final boolean live) {
        mUrl = url;
        mType = type;
        mMedium = medium;
        mWidth = width;
        mHeight = height;
        mDuration = duration;
        mLive = live;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** Duration in seconds, 0 when unknown. */
    public float getDuration() {
        return mDuration;
    }

    boolean isVideo() {
        return "video".equals(mMedium) || mType != null && mType.startsWith("video");
    }

    boolean isImage() {
        return "image".equals(mMedium) || mType != null && mType.startsWith("image");
    }

    /** A continuous stream (expression "nonstop"). */
    boolean isLive() {
        return mLive;
    }
}
