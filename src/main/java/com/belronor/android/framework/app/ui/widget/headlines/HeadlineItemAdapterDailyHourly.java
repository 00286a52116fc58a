/*
 * Builds headline views for a daily or hourly layout. Each view gets a click handler that runs the
 * item's interaction with the stored navigation action. When multi-hour support was enabled at
 * construction, the view can also show a multi-hour duration label, formatted in a time zone that
 * starts as GMT. The hook overrides pick the background color, show or hide the icon, thumbnail
 * and play button, and cap the description's lines.
 */
package com.belronor.android.framework.app.ui.widget.headlines;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.Constants;
import com.belronor.android.framework.utils.DateFormatHeadlineUtil;
import com.belronor.android.weather.R;

import java.util.TimeZone;

public class HeadlineItemAdapterDailyHourly extends HeadlineItemAdapter {
	private static final int LAYOUT_ID = R.layout.headline_layout_daily_hourly;
	private boolean mMutlihourEnabled;
	private Navigator.NavigationAction mAction;
	/**
	 * Starts as GMT, and setTimeZone ignores null, so this zone is never null.
	 */
	private TimeZone mTimeZone = Constants.GMT;

	public HeadlineItemAdapterDailyHourly(Context context, HeadlineItem.HeadlinesContext headlinesContext, Navigator.NavigationAction action, boolean enableMultihour) {
		super(context, headlinesContext);
		this.mAction = action;
		this.mMutlihourEnabled = enableMultihour;
	}

	public HeadlineItemAdapterDailyHourly(Context context, HeadlineItem.HeadlinesContext headlinesContext, Navigator.NavigationAction action) {
		this(context, headlinesContext, action, false);
	}

	/**
	 * A null argument is ignored and the previous zone stays; the new zone only affects duration
	 * labels built after this call.
	 */
	public void setTimeZone(TimeZone timeZone) {
		if (timeZone != null) {
			this.mTimeZone = timeZone;
		}
	}

	public Navigator.NavigationAction getAction() {
		return mAction;
	}

    public TimeZone getTimeZone() {
        return mTimeZone;
    }

	@Override
	protected int getLayoutId() {
		return LAYOUT_ID;
	}

	@Override
	public View getView(final HeadlineItem headlineItem) {
		// The click handler captures this item and reads getAction() only when the view is
		// clicked.
		final View view = super.getView(headlineItem);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				headlineItem.performInteraction(mHeadlinesContext, getAction());
			}
		});

		// The two-argument constructor passes false, so views from it never get the duration
		// label.
		if (mMutlihourEnabled) {
			initMultihourSupport(view, headlineItem);
		}
		return view;
	}

	/**
	 * The label's visibility is left as it is when the item is not multi-hour, when its bound has
	 * expired, or when the formatted duration is empty.
	 */
	private void initMultihourSupport(View view, HeadlineItem headlineItem) {
		if (!headlineItem.isMultiHour()) {
			return;
		}
		if (!DateFormatHeadlineUtil.isBoundExpired(headlineItem)) {
			TextView multiHourDurationView = (TextView) view.findViewById(R.id.multi_hour_title_duration);
			String durationTimeStr = DateFormatHeadlineUtil.getFormatedMutihourDuration(headlineItem, mTimeZone);
			// TextUtils.isEmpty treats null and "" the same, so neither value reaches the label.
			if (!TextUtils.isEmpty(durationTimeStr)) {
				multiHourDurationView.setText(durationTimeStr);
				multiHourDurationView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getHeadlineItemBackgroundColor(HeadlineItem headlineItem) {
		// The low-severity color is the default; only a highest-priority item uses its own
		// background color.
		int backGroundColor = mContext.getResources().getColor(R.color.daily_hourly_low_severity_headline_background);
		if (headlineItem.isHighestPriority()) {
			backGroundColor = headlineItem.getBackgroundColor();
		}
		return backGroundColor;
	}

	@Override
	protected void performAdditionalInitialization(HeadlineItem headlineItem, View view) {
		initPlayButtonView(headlineItem, view);
		initTitleAndDescription(headlineItem, view);
	}

	@Override
	protected void performInitializationForThumbnailAbsent(View view) {
		// With no thumbnail, the icon shows and both the play button and the thumbnail area are
		// hidden.
		view.findViewById(R.id.headline_item_icon).setVisibility(View.VISIBLE);
		view.findViewById(R.id.video_play_button).setVisibility(View.GONE);
		view.findViewById(R.id.headline_item_thumbnail).setVisibility(View.GONE);
	}

	@Override
	protected void onThumbnailDownloaded(HeadlineItem headlineItem, View view) {
		view.findViewById(R.id.headline_item_icon).setVisibility(View.GONE);
		view.findViewById(R.id.headline_item_thumbnail).setVisibility(View.VISIBLE);
		view.findViewById(R.id.headline_item_video_holder).setVisibility(View.VISIBLE);

		// The play button is checked again because performInitializationForThumbnailAbsent may
		// have hidden it.
		initPlayButtonView(headlineItem, view);
	}

	/**
	 * This only ever sets VISIBLE, so a button hidden earlier stays hidden for an item without
	 * playable content.
	 */
	private void initPlayButtonView(HeadlineItem headlineItem, View view) {
		if (headlineItem.hasPlayableContent()) {
			view.findViewById(R.id.video_play_button).setVisibility(View.VISIBLE);
		}
	}

	private void initTitleAndDescription(final HeadlineItem headlineItem, final View view) {
		final TextView headlineDescription = (TextView) view.findViewById(R.id.headline_item_description);
		headlineDescription.setText(headlineItem.getDescription());
		// the title's line count is only known after layout
		view.post(new Runnable() {
			@Override
			public void run() {
				TextView headlineTitle = (TextView) view.findViewById(R.id.headline_item_title);
				// A title that wraps onto two or more lines limits the description to one line;
				// with a single-line title the description keeps its layout limit.
				if (headlineTitle.getLineCount() > 1) {
					headlineDescription.setMaxLines(1);
				}
			}
		});
	}
}
