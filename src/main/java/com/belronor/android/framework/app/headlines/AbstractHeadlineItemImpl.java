package com.belronor.android.framework.app.headlines;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * A headline made from a feed item; the feed item's type chooses what performing its interaction opens:
 * "destination" (parameter destination: a screen's id), "video", "mrss" (a video playlist), "map" (parameters
 * latitude, longitude, radiusDegrees, rasterOverlays, geoOverlays) or a web page (its url).
 */
public abstract class AbstractHeadlineItemImpl implements HeadlineItem {

	private static final String TAG = "AbstractHeadlineItemImpl";

	public static final int HIGHEST_PRIORITY = 1;

	protected final HeadlineServiceFeed.HeadlineFeedItem mFeedItem;
	private final HeadlinesManager mHeadlinesManager;
	private Date mBindToDateAndTimeStart;

	protected AbstractHeadlineItemImpl(final HeadlineServiceFeed.HeadlineFeedItem feedItem,
			final HeadlinesManager headlinesManager) {
		mFeedItem = feedItem;
		mHeadlinesManager = headlinesManager;
		mBindToDateAndTimeStart = feedItem.bindToDateAndTimeStart;
	}

	static HeadlineItem create(final HeadlineServiceFeed.HeadlineFeedItem feedItem,
			final HeadlinesManager headlinesManager) {
		if ("video".equals(feedItem.type)) {
			return new VideoHeadlineItem(feedItem, headlinesManager);
		} else if ("mrss".equals(feedItem.type)) {
			return new MRSSHeadlineItem(feedItem, headlinesManager);
		} else if ("map".equals(feedItem.type)) {
			return new MapHeadlineItem(feedItem, headlinesManager);
		} else if ("destination".equals(feedItem.type)) {
			return new DestinationHeadlineItem(feedItem, headlinesManager);
		}
		return new WebHeadlineItem(feedItem, headlinesManager);
	}

	/** Moves the start of a multi-hour headline (to the first forecast hour shown). */
	public void updateBindToDateAndTimeStart(final Date start) {
		mBindToDateAndTimeStart = start;
	}

	@Override
	public void performInteraction(final HeadlinesContext headlinesContext, final Navigator.NavigationAction action) {
		if (AppConfigInfo.DEBUG) {
			Log.d(TAG, "performInteraction :: " + getUniqueID() + " " + getType() + " " + action);
		}
		mHeadlinesManager.acknowledgeHeadline(this);
		doPerformInteraction(headlinesContext, action);
	}

	protected abstract void doPerformInteraction(HeadlinesContext headlinesContext, Navigator.NavigationAction action);

	protected void navigateTo(final HeadlinesContext headlinesContext, final DestinationEndPoint destination,
			final Bundle args, final Navigator.NavigationAction action) {
		headlinesContext.getComponentsProvider().getNavigator().navigateTo(destination, args, action);
	}

	protected String getParameter(final String name) {
		return mFeedItem.parameters.get(name);
	}

	@Override
	public String getUniqueID() {
		return mFeedItem.uniqueID;
	}

	@Override
	public String getType() {
		return mFeedItem.type;
	}

	@Override
	public String getTitle() {
		return mFeedItem.title;
	}

	@Override
	public String getDescription() {
		return mFeedItem.description;
	}

	@Override
	public int getPriority() {
		return mFeedItem.priority;
	}

	@Override
	public boolean isHighestPriority() {
		return mFeedItem.priority <= HIGHEST_PRIORITY;
	}

	@Override
	public int getBackgroundColor() {
		return mFeedItem.backgroundColor;
	}

	@Override
	public int getTextColor() {
		return mFeedItem.textColor;
	}

	@Override
	public String getIconName() {
		return mFeedItem.iconName;
	}

	@Override
	public String getThumbnailUrl() {
		return mFeedItem.thumbnailUrl;
	}

	@Override
	public boolean hasThumbnail() {
		return !TextUtils.isEmpty(mFeedItem.thumbnailUrl);
	}

	@Override
	public boolean hasPlayableContent() {
		return false;
	}

	@Override
	public long getStartTimeMillis() {
		return mFeedItem.startTimeMillis;
	}

	@Override
	public long getExpireTimeMillis() {
		return mFeedItem.expireTimeMillis;
	}

	@Override
	public boolean isBoundToDate() {
		return mFeedItem.bindToDate != null;
	}

	@Override
	public boolean isMultiDate() {
		return mFeedItem.bindToDateStart != null && mFeedItem.bindToDateEnd != null;
	}

	@Override
	public boolean isBoundToDateAndTime() {
		return mFeedItem.bindToDateAndTime != null;
	}

	@Override
	public boolean isMultiHour() {
		return mBindToDateAndTimeStart != null && mFeedItem.bindToDateAndTimeEnd != null;
	}

	@Override
	public Date getBindToDate() {
		return mFeedItem.bindToDate;
	}

	@Override
	public Date getBindToDateStart() {
		return mFeedItem.bindToDateStart;
	}

	@Override
	public Date getBindToDateEnd() {
		return mFeedItem.bindToDateEnd;
	}

	@Override
	public Date getBindToDateAndTime() {
		return mFeedItem.bindToDateAndTime;
	}

	@Override
	public Date getBindToDateAndTimeStart() {
		return mBindToDateAndTimeStart;
	}

	@Override
	public Date getBindToDateAndTimeEnd() {
		return mFeedItem.bindToDateAndTimeEnd;
	}

	@Override
	public int compareTo(final HeadlineItem another) {
		final int result = getPriority() < another.getPriority() ? -1 : (getPriority() == another.getPriority() ? 0 : 1);
		return result != 0 ? result : getUniqueID().compareTo(another.getUniqueID());
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof HeadlineItem && getUniqueID().equals(((HeadlineItem) o).getUniqueID());
	}

	@Override
	public int hashCode() {
		return getUniqueID().hashCode();
	}

	static class DestinationHeadlineItem extends AbstractHeadlineItemImpl {
		DestinationHeadlineItem(final HeadlineServiceFeed.HeadlineFeedItem feedItem, final HeadlinesManager manager) {
			super(feedItem, manager);
		}

		@Override
		protected void doPerformInteraction(final HeadlinesContext headlinesContext, final Navigator.NavigationAction action) {
			navigateTo(headlinesContext, DestinationEndPoint.fromStrID(getParameter("destination")), null, action);
		}
	}

	static class VideoHeadlineItem extends AbstractHeadlineItemImpl {
		VideoHeadlineItem(final HeadlineServiceFeed.HeadlineFeedItem feedItem, final HeadlinesManager manager) {
			super(feedItem, manager);
		}

		@Override
		public boolean hasPlayableContent() {
			return true;
		}

		@Override
		protected void doPerformInteraction(final HeadlinesContext headlinesContext, final Navigator.NavigationAction action) {
			final Bundle args = new Bundle();
			args.putString("param_video_url", mFeedItem.url);
			args.putString("param_video_guid", getUniqueID());
			args.putString("param_ads_video_url", getParameter("adsVideoUrl"));
			args.putString("param_headline_details_title", getTitle());
			args.putString("param_headline_details_description", getDescription());
			navigateTo(headlinesContext, DestinationEndPoint.VIDEO_HEADLINE, args, action);
		}
	}

	static class MRSSHeadlineItem extends AbstractHeadlineItemImpl implements MRSSFeedHolder {
		private String mVideoDuration;

		MRSSHeadlineItem(final HeadlineServiceFeed.HeadlineFeedItem feedItem, final HeadlinesManager manager) {
			super(feedItem, manager);
		}

		@Override
		public boolean hasPlayableContent() {
			return true;
		}

		@Override
		public String getMRSSFeedUrl() {
			return mFeedItem.url;
		}

		@Override
		public String getVideoDuration() {
			return mVideoDuration;
		}

		@Override
		public void setVideoDuration(final String videoDuration) {
			mVideoDuration = videoDuration;
		}

		@Override
		protected void doPerformInteraction(final HeadlinesContext headlinesContext, final Navigator.NavigationAction action) {
			final Bundle args = new Bundle();
			args.putString("param_multi_graphic_headline_mrss_url", mFeedItem.url);
			args.putString("param_multi_graphic_headline_title", getTitle());
			args.putString("param_multi_graphic_headline_description", getDescription());
			args.putString("param_ads_video_url", getParameter("adsVideoUrl"));
			navigateTo(headlinesContext, DestinationEndPoint.MULTI_GRAPHIC_HEADLINE, args, action);
		}
	}

	static class MapHeadlineItem extends AbstractHeadlineItemImpl {
		MapHeadlineItem(final HeadlineServiceFeed.HeadlineFeedItem feedItem, final HeadlinesManager manager) {
			super(feedItem, manager);
		}

		@Override
		protected void doPerformInteraction(final HeadlinesContext headlinesContext, final Navigator.NavigationAction action) {
			final Bundle args = new Bundle();
			args.putStringArrayList("headline_item_raster_overlays", list(getParameter("rasterOverlays")));
			args.putStringArrayList("headline_item_geo_overlays", list(getParameter("geoOverlays")));
			args.putDouble("headline_item_radius_degrees", number(getParameter("radiusDegrees")));
			args.putDouble("headline_item_latidue", number(getParameter("latitude")));
			args.putDouble("headline_item_longitude", number(getParameter("longitude")));
			navigateTo(headlinesContext, DestinationEndPoint.HEADLINE_MAP, args, action);
		}

		private static ArrayList<String> list(final String csv) {
			return TextUtils.isEmpty(csv) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(csv.split(",")));
		}

		private static double number(final String value) {
			return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value);
		}
	}

	static class WebHeadlineItem extends AbstractHeadlineItemImpl {
		WebHeadlineItem(final HeadlineServiceFeed.HeadlineFeedItem feedItem, final HeadlinesManager manager) {
			super(feedItem, manager);
		}

		@Override
		protected void doPerformInteraction(final HeadlinesContext headlinesContext, final Navigator.NavigationAction action) {
			if (!TextUtils.isEmpty(mFeedItem.url)) {
				headlinesContext.getTargetActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mFeedItem.url)));
			}
		}
	}
}
