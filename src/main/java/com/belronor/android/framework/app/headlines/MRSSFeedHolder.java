package com.belronor.android.framework.app.headlines;

/**
 * A headline whose content is an MRSS (media RSS) feed; the feed's first video duration is kept with it.
 */
public interface MRSSFeedHolder {

	String getMRSSFeedUrl();

	String getVideoDuration();

	void setVideoDuration(String videoDuration);
}
