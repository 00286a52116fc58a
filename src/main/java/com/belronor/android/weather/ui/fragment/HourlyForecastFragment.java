/*
 * Shows the hourly forecast as an expandable list of hourly data and headlines. The adapter is
 * built on the forecast_list view and released when the view is destroyed. For
 * getUnboundHeadlines, the fragment filters mActiveHeadlineItems down to the headlines that are
 * not tied to a specific hour slot.
 */
package com.belronor.android.weather.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.utils.DateFormatHeadlineUtil;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;
import com.belronor.android.weather.ui.adapter.hourly.HourlyDataHeadlinesAdapter;

import java.util.Set;
import java.util.TreeSet;

public class HourlyForecastFragment extends WeatherForecastFragment {
	private HourlyDataHeadlinesAdapter mHourlyDataHeadlinesAdapter;
	@Override
	protected DestinationEndPoint getScreenId() {
		return DestinationEndPoint.HOURLY;
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_hourly_forecast;
	}

	@Override
	protected void initDialogBuilders() {
		WSIMasterActivityDialogProvider dialogProvider = WSIMasterActivityDialogProvider
				.getInstance(mWsiApp, mComponentsProvider, getActivity());
		// Registers this screen's dialog builders with the shared provider, keyed by the HOURLY
		// screen id.
		dialogProvider.initDialogFragmentBuilders(getScreenId());
    }

	@Override
	protected WeatherViewAdapter initWeatherViewAdapter(final View content) {
		ExpandableListView hourlyList = (ExpandableListView) content.findViewById(R.id.forecast_list);
		// Kept in a field so that onDestroyView can release the same adapter instance.
		mHourlyDataHeadlinesAdapter = new HourlyDataHeadlinesAdapter(mWsiApp, hourlyList, this, 48);

		return  mHourlyDataHeadlinesAdapter;
    }

	@Override
	public void onDestroyView() {
		// Released before the base class tears down the view.
		mHourlyDataHeadlinesAdapter.release();
		super.onDestroyView();
	}

	@Override
	protected Set<HeadlineItem> getUnboundHeadlines() {
		return getHeadlinesNotBoundToDateAndTime();
	}

	private Set<HeadlineItem> getHeadlinesNotBoundToDateAndTime() {
		// Stays null when there are no active headline items, so callers get null rather than an
		// empty set.
		Set<HeadlineItem> unboundHeadlines = null;
		if (mActiveHeadlineItems != null) {
			// A TreeSet keeps the result in HeadlineItem's natural order and drops items that
			// compare as equal.
			unboundHeadlines = new TreeSet<HeadlineItem>();
			// Keep expired items and items that are neither time bound, multi-hour nor dismissed
			for (HeadlineItem aHeadlineItem : mActiveHeadlineItems) {
				// Example: a multi-hour item that has not expired is dropped, and the same item is
				// kept once isBoundToDayTimeExpired reports it as expired.
				if (DateFormatHeadlineUtil.isBoundToDayTimeExpired(aHeadlineItem) ||
                        !(aHeadlineItem.isBoundToDateAndTime() || aHeadlineItem.isMultiHour() ||
                        getWSIApp().getHeadlinesManager().isDismissed(aHeadlineItem))) {
					unboundHeadlines.add(aHeadlineItem);
				}
			}
		}
		return unboundHeadlines;
	}
}
