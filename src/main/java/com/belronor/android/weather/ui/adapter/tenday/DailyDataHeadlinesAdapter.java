/*
 * Shows daily forecast rows in an expandable list, and gives each row the weather headlines tied
 * to its day plus a background color picked from them. updateView is the entry point. It keeps the
 * forecasts whose day key is within mNumberOfDays and stores the time zone and settings. It then
 * rebuilds the per-row headline and color caches and notifies the items adapter. Row and detail
 * views are filled by day adapters from mDailyData, mWSITimeZone and mSettingsManager, so
 * updateView must run before rows are bound; getBoundHeadlines and getItemColor read the caches by
 * row index.
 */
package com.belronor.android.weather.ui.adapter.tenday;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.DateFormatHeadlineUtil;
import com.belronor.android.framework.utils.WSITimeZone;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.adapter.headline.WeatherDataHeadlinesExpandableListAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeSet;

public class DailyDataHeadlinesAdapter extends WeatherDataHeadlinesExpandableListAdapter {
    private static final int DETAIL_LAYOUT = R.layout.daily_forecast_day_details;
    /**
     * Row index equals position in this list, and updateView replaces the list as a whole.
     */
    private List<DailyForecast> mDailyData = new ArrayList<DailyForecast>();

    private WSITimeZone mWSITimeZone;
    /**
     * Inclusive upper bound on forecast day keys: with 10, key 10 is kept and key 11 is skipped.
     */
    private final int mNumberOfDays;
    private WSIAppSettingsManager mSettingsManager;

    public DailyDataHeadlinesAdapter(final WSIApp app, final ExpandableListView listView, final HeadlineItem.HeadlinesContext headlinesContext, final int numberOfDays) {
        super(app, listView, headlinesContext, false);
        mNumberOfDays = numberOfDays;
    }

	@Override
	protected View getStartView(final int groupPosition, View startView, final View detailView, final ViewGroup parent) {
		if (startView == null) {
			startView = this.mLayoutInflater.inflate(R.layout.daily_forecast_date_block, null, false);
			// The date block is attached at a fixed width taken from a dimension resource and at
			// full parent height.
			parent.addView(startView, mLayoutInflater.getContext().getResources().getDimensionPixelSize(R.dimen.daily_headline_item_width), ViewGroup.LayoutParams.MATCH_PARENT);
		}
		return startView;
	}

	@Override
	protected View getContentView(final int groupPosition, View contentView, final View detailsView) {
		if (contentView == null) {
			contentView = this.mLayoutInflater.inflate(R.layout.daily_forecast_content_block, null, false);
		}
		return contentView;
	}

	@Override
	protected void initGroupItem(final int index, final View metricItem, final View startView, final View contentView) {
		final DailyForecast data = this.mDailyData.get(index);
        // A new day adapter is built on every bind, which fills the row view from the forecast at
        // this position.
        DailyWeatherBarDayAdapter viewAdapter = new DailyWeatherBarDayAdapter(metricItem, mSkinSettings);
        viewAdapter.updateWithData(data, mWSITimeZone, mSettingsManager);
	}

	@Override
	protected View getDetailsView(final int index, View detailView) {
		// The index must be a valid position in mDailyData; get throws otherwise.
		final DailyForecast data = mDailyData.get(index);
		if (detailView == null) {
			detailView = this.mLayoutInflater.inflate(DETAIL_LAYOUT, null, false);
		}
		DailyWeatherDetailsDayAdapter viewAdapter = new DailyWeatherDetailsDayAdapter(detailView, mSkinSettings);
		viewAdapter.updateWithData(data, mWSITimeZone, mSettingsManager);

		return detailView;
	}

	@Override
	protected int getCount() {
		// A null list counts as zero rows.
		return this.mDailyData != null ? this.mDailyData.size() : 0;
	}

    @Override
    protected void updateView(final WeatherInfo weatherInfo, WSIAppSettingsManager settingsManager) {
        final List<DailyForecast> latestForecastData = new ArrayList<DailyForecast>();
        mSettingsManager = settingsManager;
        final SortedMap<Integer, DailyForecast> dailyForecasts = weatherInfo.getDailyForecasts();
        // Assigned before the empty check, so a null or empty forecast map leaves zero rows when
        // reset() runs; otherwise the list is filled in place by the loop below.
        mDailyData = latestForecastData;
        if (dailyForecasts == null || dailyForecasts.isEmpty()) {
            reset();
        } else {

            // A SortedMap iterates keys in ascending order, so rows appear in day-key order.
            for (Map.Entry<Integer, DailyForecast> daily : dailyForecasts.entrySet()) {
                final int dayNumber = daily.getKey();
                if (dayNumber > mNumberOfDays) {
                    if (AppConfigInfo.DEBUG) {
                        Log.d(mTag, "updateWithData: day forecast outside the range: [" + dayNumber + "]");
                    }
                    continue;
                }
                latestForecastData.add(daily.getValue());
            }
            // The time zone must be stored before buildBoundHeadlinesCache, which reads it for
            // every day comparison.
            mWSITimeZone = weatherInfo.getWSITimeZone();
            this.getBoundHeadlinesAdapter().setTimeZone(mWSITimeZone.getTimeZone());

            buildBoundHeadlinesCache();
            mItemsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Set<HeadlineItem> getBoundHeadlines(final int index) {
        // Rows without headlines are never put in the cache, so they fall back to the shared empty
        // set.
        return mBoundHeadlinesCache.get(index, EMPTY_HEADLINES_SET);
    }

    @Override
    protected void buildBoundHeadlinesCache() {
        // The caches are cleared and rebuilt only when there are rows.
        if (mDailyData != null && !mDailyData.isEmpty()) {
            mHeadlineColorCache.clear();
            mBoundHeadlinesCache.clear();
            HeadlinesManager headlinesManager = mWsiApp.getHeadlinesManager();
            final TimeZone timeZone = mWSITimeZone.getTimeZone();
            // Orders by ascending priority value, and ties never compare equal, so the TreeSet
            // keeps every headline of equal priority instead of dropping it as a duplicate. On a
            // tie, lhs sorts after rhs when rhs is multi-hour.
            final Comparator<HeadlineItem> comp = new Comparator<HeadlineItem>() {
                @Override
                public int compare(HeadlineItem lhs, HeadlineItem rhs) {
                    int result = lhs.getPriority() - rhs.getPriority();
                    if (result == 0) {
                        result = rhs.isMultiHour() ? 1 : -1;
                    }
                    return result;
                }
            };

            for (int i = 0; i < mDailyData.size(); i++) {
                // Two sets per row: headlines listed on the row, and headlines that can set its
                // background color.
                Set<HeadlineItem> tempColorAffectedHeadlines = new TreeSet<HeadlineItem>(comp);
                Set<HeadlineItem> tempBoundHeadlines = new TreeSet<HeadlineItem>(comp);
                final DailyForecast data = mDailyData.get(i);
                for (final HeadlineItem item : mActiveHeadlineItems) {
                    // Dismissed or expired headlines are left out of both sets.
                    if (!headlinesManager.isDismissed(item) && !DateFormatHeadlineUtil.isBoundExpired(item)) {
                        boolean found = false;
                        if (item.isBoundToDate()) {
                            found = DateFormatHeadlineUtil.isSameDay(data.getValidDateUtc(), item.getBindToDate(), timeZone);
                        } else if (item.isMultiDate()) {
                            found = DateFormatHeadlineUtil.isSameDay(data.getValidDateUtc(), item.getBindToDateStart(), timeZone);
                            // A multi-date headline normally matches only the row of its start
                            // day. The first row also matches any day inside its range, so a range
                            // that began before the first shown day still appears.
                            if (!found && i == 0) {
                                found = DateFormatHeadlineUtil.inDayRange(data.getValidDateUtc(), item.getBindToDateStart(), item.getBindToDateEnd(), timeZone);
                            }
                        } else if (item.isBoundToDateAndTime() || item.isMultiHour()) {
                            // Timed and multi-hour headlines are matched by the day of their bound
                            // time or start time.
                            found = DateFormatHeadlineUtil.isSameDay(data.getValidDateUtc(),
                                    item.isMultiHour() ? item.getBindToDateAndTimeStart() : item.getBindToDateAndTime(), timeZone);
                        }

                        if (found) {
                            tempBoundHeadlines.add(item);
                        }

                        // The color set is wider than the bound set: a multi-date headline colors
                        // every day in its range, not just its start day.
                        if (item.isMultiDate() && DateFormatHeadlineUtil.inDayRange(data.getValidDateUtc(), item.getBindToDateStart(), item.getBindToDateEnd(), timeZone)) {
                            tempColorAffectedHeadlines.add(item);
                        } else if (DateFormatHeadlineUtil.isMulthiourMultiday(item, timeZone) && DateFormatHeadlineUtil.inDayRange(data.getValidDateUtc(), item.getBindToDateAndTimeStart(), item.getBindToDateAndTimeEnd(), timeZone)) {
                            tempColorAffectedHeadlines.add(item);
                        } else if (item.isBoundToDateAndTime() && DateFormatHeadlineUtil.isSameDay(data.getValidDateUtc(), item.getBindToDateAndTime(), timeZone)) {
                            tempColorAffectedHeadlines.add(item);
                        } else if (item.isMultiHour() && DateFormatHeadlineUtil.isSameDay(data.getValidDateUtc(), item.getBindToDateAndTimeStart(), timeZone)) {
                            tempColorAffectedHeadlines.add(item);
                        } else if (item.isBoundToDate() && DateFormatHeadlineUtil.isSameDay(data.getValidDateUtc(), item.getBindToDate(), timeZone)) {
                            tempColorAffectedHeadlines.add(item);
                        }
                    }
                }
                if (!tempBoundHeadlines.isEmpty()) {
                    mBoundHeadlinesCache.put(i, tempBoundHeadlines);
                }
                if (!tempColorAffectedHeadlines.isEmpty()) {
                    // the row takes the background color of the most important highest-priority headline
                    // affecting that day, otherwise the low severity color
                    int itemColor = mWsiApp.getResources().getColor(R.color.daily_hourly_low_severity_headline_background);
                    // A lower priority value wins, and only highest-priority headlines can replace
                    // the low-severity default. Example: a non-highest item at 2 and a highest
                    // item at 5 give the color of the item at 5; if no item is highest, the
                    // default stays.
                    int lastPriority = Integer.MAX_VALUE;
                    for (final HeadlineItem item : tempColorAffectedHeadlines) {
                        if (item.isHighestPriority() && (lastPriority > item.getPriority())) {
                            lastPriority = item.getPriority();
                            itemColor = item.getBackgroundColor();
                        }
                    }
                    mHeadlineColorCache.put(i, itemColor);
                }
            }
        }
    }

    @Override
    protected int getItemColor(final int groupPos) {
        // 0 means the row had no color-affecting headline.
        return mHeadlineColorCache.get(groupPos, 0);
    }

}
