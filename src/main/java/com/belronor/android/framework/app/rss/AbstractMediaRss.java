package com.belronor.android.framework.app.rss;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A media RSS item: its media:content elements and media:thumbnail; picks a video by quality.
 */
abstract class AbstractMediaRss extends AbstractRSSItem implements MRSSItem {

    private final List<MRSSContent> mContents = new ArrayList<>(2);
    private RSSThumbnail mThumbnail;

    @Override
    public MRSSContent getVideoContent(final Context context, final int quality) {
        final List<MRSSContent> videos = new ArrayList<>(mContents.size());
        for (MRSSContent content : mContents) {
            if (content.isVideo()) {
                videos.add(content);
            }
        }
        if (videos.isEmpty()) {
            return null;
        }
        Collections.sort(videos, new Comparator<MRSSContent>() {
            @Override
            public int compare(final MRSSContent lhs, final MRSSContent rhs) {
                return Long.compare((long) lhs.getWidth() * lhs.getHeight(), (long) rhs.getWidth() * rhs.getHeight());
            }
        });
        final int index;
        if (quality <= QUALITY_LOW) {
            index = 0;
        } else if (quality >= QUALITY_HIGH) {
            index = videos.size() - 1;
        } else {
            index = (videos.size() - 1) / 2;
        }
        return videos.get(index);
    }

    @Override
    public String getVideoUrl(final Context context, final int quality) {
        final MRSSContent content = getVideoContent(context, quality);
        return content == null || content.getUrl() == null ? "" : content.getUrl();
    }

    @Override
    public String getImageUrl(final Context context) {
        for (MRSSContent content : mContents) {
            if (content.isImage() && content.getUrl() != null) {
                return content.getUrl();
            }
        }
        return "";
    }

    @Override
    public RSSThumbnail getThumbnail() {
        return mThumbnail;
    }

    @Override
    public boolean isLiveContent() {
        final MRSSContent video = getVideoContent(null, QUALITY_HIGH);
        return video != null && video.isLive();
    }

    /** The best video's duration as "m:ss" ("h:mm:ss" from an hour), "" when unknown. */
    @Override
    public String getVideoDuration(final Context context) {
        final MRSSContent video = getVideoContent(context, QUALITY_HIGH);
        if (video == null || video.getDuration() <= 0) {
            return "";
        }
        final int seconds = Math.round(video.getDuration());
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    void addContent(final MRSSContent content) {
        mContents.add(content);
    }

    void setThumbnail(final RSSThumbnail thumbnail) {
        mThumbnail = thumbnail;
    }
}
