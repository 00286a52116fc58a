/*
 * Turns a WeatherInfo's hourly forecasts into rows of an expandable list, inserting date header
 * rows and, on tablets, a table header row among the hours, then works out which headlines belong
 * to each row and which background color each row takes. updateView rebuilds mHourlyData, then
 * calls buildBoundHeadlinesCache, which fills mBoundHeadlinesCache and mHeadlineColorCache keyed
 * by row index, and then notifies the list. The overridden view callbacks read mHourlyData and
 * those caches by group position, so the caches must be rebuilt whenever the row list changes.
 */
package com.belronor.android.weather.ui.adapter.hourly;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.AbstractHeadlineItemImpl;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.weather.DailyForecast;
import com.belronor.android.framework.app.weather.HourlyForecast;
import com.belronor.android.framework.app.weather.PrecipitationForecast;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.DateFormatHeadlineUtil;
import com.belronor.android.framework.utils.SunRiseSet;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.adapter.headline.WeatherDataHeadlinesExpandableListAdapter;
import com.belronor.android.weather.ui.adapter.hourly.HourlyWeatherHourAdapter.HourlyItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.joda.time.DateTime;

/******************************************************
 * HourlyDataHeadlinesAdapter displays hourly forecast items together with their bound headlines
 */
public class HourlyDataHeadlinesAdapter extends WeatherDataHeadlinesExpandableListAdapter {

    private static final int HEADER_LAYOUT = R.layout.hourly_table_header;

    /**
     * Holds header rows and hour rows together in display order, so a group position indexes this
     * list, not the forecast list.
     */
    private final List<HourlyItem> mHourlyData = new ArrayList<HourlyItem>();
    /**
     * Caps only hour rows; header rows are added on top. For example, 12 hours spanning two days
     * can produce 14 or more rows.
     */
    private final int mNumberOfHours;
    private TimeZone mForecastTimeZone;
    private WSIAppSettingsManager mSettingsManager;
    private SimpleDateFormat mTzDateFmt;

    public HourlyDataHeadlinesAdapter(WSIApp wsiApp,
                                      ExpandableListView listView,
                                      HeadlineItem.HeadlinesContext headlinesContext,
                                      int numberOfHours) {
        super(wsiApp, listView, headlinesContext, true);
        mNumberOfHours = numberOfHours;
        mSettingsManager = wsiApp.getSettingsManager();
    }

    @Override
    protected boolean isGroupItemHasDetails(int groupPosition) {
        final Set<HeadlineItem> boundHeadlines = getBoundHeadlines(groupPosition);
        // Header rows and rows without bound headlines report no details.
        return !isItemHasCustomLayout(groupPosition) && boundHeadlines != null && !boundHeadlines.isEmpty();
    }

    @Override
    protected boolean isAdapterSupportDetailsIndicator() {
        return false;
    }

    @Override
    protected boolean isItemHasCustomLayout(int groupPosition) {
        // Header rows take the custom header view instead of the start and content blocks.
        return (mHourlyData.get(groupPosition)).isHeaderItem();
    }

    @Override
    protected View getItemCustomView(int groupPosition) {
        return getHourlyHeaderView(mHourlyData.get(groupPosition));
    }

    @Override
    protected View getStartView(int groupPosition, View contentView, View groupView, ViewGroup groupContainer) {
        // Inflated with the container for layout params but not attached by inflate; it is added
        // to the container only on creation, so a reused view is not added a second time.
        if (contentView == null) {
            contentView = mLayoutInflater.inflate(R.layout.hourly_table_content_row_start_block, groupContainer, false);

            groupContainer.addView(contentView);
        }

        return contentView;
    }

    @Override
    protected View getContentView(int groupPosition, View contentView, View groupView) {
        if (contentView == null) {
            contentView = mLayoutInflater.inflate(R.layout.hourly_table_content_row_content_block, null, false);
        }

        return contentView;
    }

    @Override
    protected void initGroupItem(int groupPosition, View groupView, View startBlockView, View contentView) {
        populateHourlyRowView(mHourlyData.get(groupPosition), groupView);
    }

    @Override
    protected View getDetailsView(int groupPosition, View detailsItem) {
        return null;
    }

    @Override
    protected int getCount() {
        return mHourlyData != null ? mHourlyData.size() : 0;
    }

    @Override
    protected Set<HeadlineItem> getBoundHeadlines(int groupPosition) {
        // A row with no cache entry gets the shared empty set instead of null.
        return mBoundHeadlinesCache.get(groupPosition, EMPTY_HEADLINES_SET);
    }

    @Override
    protected void updateView(WeatherInfo weatherInfo, WSIAppSettingsManager settingsManager) {

        // The manager from the constructor is kept, and this one is used only when none was set.
        if (mSettingsManager == null) {
            mSettingsManager = settingsManager;
        }

        // Cleared first so a rebuild never mixes in rows from an earlier WeatherInfo; when there
        // are no forecasts, reset handles the empty state.
        mHourlyData.clear();

        List<HourlyForecast> hourlyForecasts = weatherInfo.getHourlyForecasts();

        if ((hourlyForecasts != null) && !hourlyForecasts.isEmpty()) {

            // The forecast location's time zone drives day boundaries, header text and the bound
            // headlines adapter, so all of them agree on which day is today.
            mForecastTimeZone = weatherInfo.getWSITimeZone().getTimeZone();
            getBoundHeadlinesAdapter().setTimeZone(mForecastTimeZone);

            final Calendar forecastDateInLocalTimeZone = Calendar.getInstance(mForecastTimeZone);

            // The current instant; forecast hours earlier than this are skipped below.
            Date today = forecastDateInLocalTimeZone.getTime();

            int todayInLocalTZ = forecastDateInLocalTimeZone.get(Calendar.DAY_OF_YEAR);

            // Today and tomorrow are compared by DAY_OF_YEAR in the forecast zone, and the same
            // calendar is then reused to read each forecast's day.
            forecastDateInLocalTimeZone.add(Calendar.DAY_OF_YEAR, 1 /* tomorrow */);

            int tomorrowInLocalTZ = forecastDateInLocalTimeZone.get(Calendar.DAY_OF_YEAR);

            // Created on each update so the date pattern formats in the current forecast zone.
            mTzDateFmt = new SimpleDateFormat(mWsiApp.getResources().getString(R.string.hourly_forecast_date_pattern));
            mTzDateFmt.setTimeZone(mForecastTimeZone);

            boolean isTodayHeaderAdded = false;
            boolean isTomorrowHeaderAdded = false;
            int hourlyItemsCount = 0;
            boolean isHourlyTableHeaderAdded = false;
            // Seeded with tomorrow's day, which its own branch handles, so the first later day
            // always gets a header.
            int lastDateHeaderAdded = tomorrowInLocalTZ;

            int numOfForecasts = Math.min(mNumberOfHours, hourlyForecasts.size());
            if (numOfForecasts > 0) {
                final HourlyForecast lastForecast = hourlyForecasts.get(numOfForecasts - 1);
                forecastDateInLocalTimeZone.setTime(lastForecast.getValidDateUtc());

                // If the forecast at index min(mNumberOfHours, size) - 1 falls on today, the Today
                // header is marked as already added and so is never inserted; for example, with 6
                // hours requested and the sixth forecast still today, no Today header appears.
                isTodayHeaderAdded = todayInLocalTZ == forecastDateInLocalTimeZone.get(Calendar.DAY_OF_YEAR);
            }

            // Sunrise and sunset times for every day, shared by every HourlyItem built below.
            SunRiseSet sunRiseSet = new SunRiseSet();
            for (DailyForecast df : weatherInfo.getDailyForecasts().values()) {
                sunRiseSet.add(df.getSunriseUtc(), df.getSunsetUtc());
            }

            PrecipitationForecast pf =  weatherInfo.getPrecipitationForecast();


            for (HourlyForecast currentHourly : hourlyForecasts) {

                Date validDate = currentHourly.getValidDateUtc();

                if (validDate != null) {
                    // Skips hours already past; with the time at 14:20, the 14:00 forecast is
                    // dropped and 15:00 becomes the first hour row. Forecasts with a null date are
                    // skipped as well.
                    if (today.after(validDate)) {
                        continue;
                    }

                    // Stays null when the WeatherInfo has no precipitation forecast.
                    PrecipitationForecast.PrecipitationEvent[] precipitationEvents = null;
                    if (pf != null) {
                        precipitationEvents = pf.getEventsFor(validDate);
                    }

                    forecastDateInLocalTimeZone.setTime(validDate);
                    int htDay = forecastDateInLocalTimeZone.get(Calendar.DAY_OF_YEAR);

                    if (todayInLocalTZ == htDay) {
                        if (!isTodayHeaderAdded) {
                            // A header row reuses the current forecast, whose valid date supplies
                            // the header's date text.
                            mHourlyData.add(new HourlyItem(
                                    currentHourly, R.string.today_date_pattern_text, precipitationEvents, sunRiseSet));

                            isTodayHeaderAdded = true;
                        }

                        // On tablets one table header row follows the Today header, and only when
                        // a today hour is present.
                        if (mIsTablet && !isHourlyTableHeaderAdded) {
                            HourlyItem item = new HourlyItem(
                                        currentHourly, -1, precipitationEvents, sunRiseSet);

                            item.isTableHeader = true;

                            mHourlyData.add(item);

                            isHourlyTableHeaderAdded = true;
                        }
                    }
                    else if (tomorrowInLocalTZ == htDay) {

                        // The Tomorrow header is added once, just before the first tomorrow hour.
                        if (!isTomorrowHeaderAdded) {
                            mHourlyData.add(new HourlyItem(currentHourly,
                                    R.string.tomorrow_date_pattern_text, precipitationEvents, sunRiseSet));

                            isTomorrowHeaderAdded = true;
                        }
                    } else if (lastDateHeaderAdded != htDay) {
                        // add additional header
                        lastDateHeaderAdded = htDay;

                        // Later days get a generic dated header each time the day changes.
                        mHourlyData.add(new HourlyItem(
                                currentHourly, R.string.hourly_date_headline, precipitationEvents, sunRiseSet));
                    }
                    // Each forecast that is not skipped adds exactly one hour row, placed after
                    // any header added for it.
                    mHourlyData.add(new HourlyItem(
                                currentHourly, -1, precipitationEvents, sunRiseSet));

                    hourlyItemsCount++;

                    // Stops once mNumberOfHours hour rows exist; header rows do not count toward
                    // the limit.
                    if (hourlyItemsCount >= mNumberOfHours) {
                        break;
                    }
                }
            }

            // Runs after the row list is complete, because both caches are keyed by row index.
            buildBoundHeadlinesCache();

            mItemsAdapter.notifyDataSetChanged();
        } else {
            reset();
        }
    }

    @Override
    protected void buildBoundHeadlinesCache() {

        if (mHourlyData != null && !mHourlyData.isEmpty()) {
            mHeadlineColorCache.clear();
            mBoundHeadlinesCache.clear();

            final HeadlinesManager headlinesManager = mWsiApp.getHeadlinesManager();

            // Sorts by ascending priority value; on a tie it never returns 0 and puts a multi-hour
            // rhs first, so the TreeSet keeps both equal-priority headlines instead of dropping
            // one as a duplicate.
            Comparator<HeadlineItem> headlineItemComparator = new Comparator<HeadlineItem>() {
                @Override
                public int compare(HeadlineItem lhs, HeadlineItem rhs) {

                    int result = lhs.getPriority() - rhs.getPriority();

                    if (result == 0) {
                        // use multi-hour over point headline as first priority.
                        result = rhs.isMultiHour() ? 1 : -1;
                    }
                    return result;
                }
            };

            for (int i = 0; i < mHourlyData.size(); i++) {
                // Fresh sets for each row: one for the headlines shown on the row, one for the
                // headlines that tint it.
                final Set<HeadlineItem> headlinesToChangeColor = new TreeSet<HeadlineItem>(headlineItemComparator);
                final Set<HeadlineItem> boundToHeadlines = new TreeSet<HeadlineItem>(headlineItemComparator);

                final HourlyItem hourlyItem = mHourlyData.get(i);

                if (hourlyItem.isTableHeader) {
                    // ignore table header item
                    continue;
                }

                // Truncated to the whole hour, so the equality test below matches a headline bound
                // to 15:00 even if the forecast time carries minutes.
                final DateTime forecastValidDate =
                        new DateTime(hourlyItem.mHourlyForecast.getValidDateUtc())
                                    .withMinuteOfHour(0)
                                    .withSecondOfMinute(0)
                                    .withMillisOfSecond(0);

                for (HeadlineItem headlineItem : mActiveHeadlineItems) {
                    if (headlinesManager.isDismissed(headlineItem)
                            || DateFormatHeadlineUtil.isBoundToDayTimeExpired(headlineItem)) {
                        // skip dismissed and expired headlines
                        continue;
                    }

                    // This runs only for row 0, which is handled before every other row, so the
                    // moved start holds for all later rows in this pass; the shared headline
                    // object itself is changed.
                    if (i == 0 && headlineItem.isMultiHour()) {
                        final DateTime startMHDate =
                                new DateTime(headlineItem.getBindToDateAndTimeStart().getTime());

                        if (forecastValidDate.isAfter(startMHDate)) {
                            // headline started before the first forecast hour: move its start to that hour
                            // so it is shown at least on the first row

                            ((AbstractHeadlineItemImpl) headlineItem).updateBindToDateAndTimeStart(forecastValidDate.toDate());
                        }
                    }

                    final boolean isBoundToDT = headlineItem.isBoundToDateAndTime();
                    final boolean isMH = headlineItem.isMultiHour();

                    // A headline with neither a bound time nor a multi-hour span has no place on
                    // the timeline.
                    if (!isBoundToDT && !isMH) {
                        continue;
                    }

                    // Multi-hour headlines are placed by their start time and point headlines by
                    // their bound time.
                    final DateTime headlineDate = new DateTime(isMH ?
                                                                headlineItem.getBindToDateAndTimeStart() :
                                                                    headlineItem.getBindToDateAndTime());

                    final boolean isMhRelative = isMH
                                && DateFormatHeadlineUtil.inTimeRange(
                                    forecastValidDate, headlineItem.getBindToDateAndTimeStart(),
                                    headlineItem.getBindToDateAndTimeEnd());

                    // A headline is bound to the row when the row hour equals its time, or when it
                    // is an in-range multi-hour headline on rows 0–1, or rows 0–2 on tablets,
                    // counting header rows.
                    if (forecastValidDate.isEqual(headlineDate)
                            || (isMhRelative && i <  2 /* adapter position, not timeline position*/)
                            || (mIsTablet && isMhRelative && i <  3 /* adapter position, not timeline position*/)) {
                        boundToHeadlines.add(headlineItem);
                    }

                    boolean phProximityTo = false;

                    // A point headline tints the hour it falls in; for one bound at 14:30 the
                    // range is 14:30 to 15:29, so the 15:00 row is tinted.
                    if (isBoundToDT) {
                        DateTime date = new DateTime(headlineItem.getBindToDateAndTime());

                        phProximityTo = DateFormatHeadlineUtil.inTimeRange(forecastValidDate,
                                date.toDate(), date.plusHours(1).minusMinutes(1).toDate());
                    }

                    // Tinting is separate from binding: a multi-hour headline tints every row in
                    // its span but is listed only on the rows chosen above.
                    if (isMhRelative || phProximityTo) {
                        // add to colored headlines calculation
                        headlinesToChangeColor.add(headlineItem);
                    }
                }

                // Rows without headlines get no entry and fall back to the empty set in
                // getBoundHeadlines.
                if (!boundToHeadlines.isEmpty()) {
                    mBoundHeadlinesCache.put(i, boundToHeadlines);
                }

                if (!headlinesToChangeColor.isEmpty()) {

                    // The default color, kept when no tinting headline is marked highest priority.
                    int color = mWsiApp.getResources().getColor(R.color.daily_hourly_low_severity_headline_background);
                    int minPriority = Integer.MAX_VALUE;

                    // Find highest priority headline and use its color
                    for (HeadlineItem headlineItem : headlinesToChangeColor) {
                        // Among highest-priority headlines the smallest priority value wins, and
                        // the strict comparison keeps the first one in set order when values tie.
                        if (headlineItem.isHighestPriority() && minPriority > headlineItem.getPriority()) {
                            minPriority = headlineItem.getPriority();
                            color = headlineItem.getBackgroundColor();
                        }
                    }
                    mHeadlineColorCache.put(i, color);
                }
            }
        }
    }

    @Override
    protected int getItemColor(int groupPosition) {
        // Untinted rows have no entry and return 0.
        return mHeadlineColorCache.get(groupPosition, 0);
    }

    /**
     * Formats the date in the forecast zone with the formatter built in updateView, then inserts
     * it into the given string resource; updateView must have run first.
     */
    private String formatUtcDateToLocal(Date utcDate, int dateFormat) {
        String formattedDate = mTzDateFmt.format(utcDate);
        Resources res = mWsiApp.getResources();

        return String.format(res.getString(dateFormat), formattedDate);
    }

    private void populateHourlyRowView(HourlyItem hourlyItem, View rowView) {

        // Header rows are drawn by getHourlyHeaderView, so only hour rows are bound here, each
        // through a new HourlyWeatherHourAdapter.
        if (!hourlyItem.isHeaderItem()) {
            final HourlyWeatherHourAdapter hourlyWeatherAdapter =
                            new HourlyWeatherHourAdapter(rowView, mSkinSettings);

            hourlyWeatherAdapter.updateWithData(hourlyItem, mSettingsManager, mForecastTimeZone, mLayoutInflater);
        }
    }

    private View getHourlyHeaderView(HourlyItem hourlyItem) {
        TextView headerView;
        // A new header view is inflated on each call, with no parent.
        headerView = (TextView) mLayoutInflater.inflate(HEADER_LAYOUT, null, false);

        final Date utcDate = hourlyItem.mHourlyForecast.getValidDateUtc();

        // mHeaderId is the string resource chosen in updateView, such as the today or tomorrow
        // pattern.
        headerView.setText(formatUtcDateToLocal(utcDate, hourlyItem.mHeaderId));
        return headerView;
    }
}
