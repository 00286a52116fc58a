/*
 * Shows the daily forecast as an expandable list whose adapter is built from UI settings and
 * handed to the base forecast fragment. Expanding a day marks the daily-details feature as in use
 * with the usage tracker and asks every registered ad controller to switch ads for this screen.
 * Each resume marks the feature not in use again. A day number passed in the arguments is expanded
 * once on start and then cleared. Headlines that are not tied to a date, or whose binding has
 * expired, are picked out for the base class to handle separately.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.belronor.android.framework.app.advertising.AdViewController;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.utils.DateFormatHeadlineUtil;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.ExpandableListViewListener;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;
import com.belronor.android.weather.ui.adapter.tenday.DailyDataHeadlinesAdapter;
import com.belronor.android.weather.utils.DailyDetailsUsageTracker;

import java.util.Set;
import java.util.TreeSet;

public class DailyForecastFragment extends WeatherForecastFragment {

    private ExpandableListView mDailyListView;
    private DailyDataHeadlinesAdapter mDailyDataHeadlinesAdapter;

    public DailyForecastFragment() {
        super();
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.DAILY;
    }

    @Override
    protected WeatherViewAdapter initWeatherViewAdapter(View contentView) {

        // The list view must exist in the inflated layout, and its one-pixel coloured dividers are
        // set before the adapter is attached to it.
        mDailyListView = (ExpandableListView) contentView
                .findViewById(R.id.forecast_list);

        Resources resources = mDailyListView.getResources();

        final int dividerColor = resources
                .getColor(R.color.headlines_divider);

        final Drawable dividerDrawable = new ColorDrawable(dividerColor);
        mDailyListView.setDivider(dividerDrawable);
        mDailyListView.setDividerHeight(1);

        WSIAppUiSettings uiSettings = mWsiApp.getSettingsManager().getSettings(
                WSIAppUiSettings.class);
        // The number of days the adapter works with comes from the daily page settings rather than
        // being fixed here.
        int dailyDaysPageNumbers = uiSettings.getDailyPageSettings()
                .getDailyPageDaysNumber();

        mDailyDataHeadlinesAdapter = new DailyDataHeadlinesAdapter(
                mWsiApp, mDailyListView, this, dailyDaysPageNumbers);
        mDailyDataHeadlinesAdapter
                .setExpandDetailListener(new DetailListener());

        return mDailyDataHeadlinesAdapter;
    }

    @Override
    public void onDestroyView() {
        // The adapter was given the list view when it was built, so it is released before the base
        // class tears the views down.
        mDailyDataHeadlinesAdapter.release();
        super.onDestroyView();
    }

    @Override
    protected int getLayout() {

        return R.layout.fragment_daily_forecast;
    }

    @Override
    protected void initDialogBuilders() {

        // Setup dialog builders with parent activity
        final WSIMasterActivityDialogProvider dialogProvider = WSIMasterActivityDialogProvider
                .getInstance(mWsiApp, mComponentsProvider,
                                getActivity());
        dialogProvider.initDialogFragmentBuilders(getScreenId());

        // remove navigator callback
        DailyDetailsUsageTracker.getInstance().releaseNavigator();
        // set Navigator for analitics.
        DailyDetailsUsageTracker.getInstance().setNavigator(
                mComponentsProvider.getNavigator(),
                // set context for Analitics
                getActivity(),
                // set screenId.
                getScreenId());
    }

    @Override
    public void onResume() {

        super.onResume();
        // Each return to the screen resets the feature to not in use, and only an expand in
        // DetailListener sets it back.
        DailyDetailsUsageTracker.getInstance().onFeatureNotInUse(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        // -1 means no day was requested, and it is the value that reaches expandItem when the
        // arguments are absent or carry no day number.
        int pendingExpandDetailsIndex = -1;
        Bundle args = getArguments();
        if (args != null) {
            pendingExpandDetailsIndex = args.getInt("ten_day_details_day_number", -1);
            if (pendingExpandDetailsIndex != -1) {
                // The stored value is overwritten so the request is consumed, and a later onStart
                // on the same arguments reads -1 and does not expand the day again.
                args.putInt("ten_day_details_day_number", -1);
            }
        }

        getWeatherViewAdapter().expandItem(pendingExpandDetailsIndex);

    }

    @Override
    protected DailyDataHeadlinesAdapter getWeatherViewAdapter() {

        return (DailyDataHeadlinesAdapter) super
                .getWeatherViewAdapter();
    }

    @Override
    protected Set<HeadlineItem> getUnboundHeadlines() {

        return getHeadlinesNotBoundToDate();
    }

    private void updateAd() {

        DestinationEndPoint screenId = getScreenId();
        Set<AdViewController> registeredAdViewControllers = mComponentsProvider
                .getAdViewContollers();
        // Every registered controller is given the daily screen id, so each one switches its
        // advertisement for this screen.
        for (AdViewController adViewController : registeredAdViewControllers) {
            adViewController.changeAdvertisement(screenId);
        }
    }

    private Set<HeadlineItem> getHeadlinesNotBoundToDate() {

        // Returns null when there are no active headlines, but an empty set when items exist and
        // none qualify.
        Set<HeadlineItem> notBoundItems = null;

        if (mActiveHeadlineItems != null) {
            notBoundItems = new TreeSet<HeadlineItem>();
            for (HeadlineItem item : mActiveHeadlineItems) {
                // An item with an expired binding is always kept; otherwise it qualifies only if
                // it has no date, date-time or multi-hour binding and has not been dismissed.
                if (DateFormatHeadlineUtil.isBoundExpired(item)
                        || (!item.isBoundToDate() && !item.isBoundToDateAndTime()
                                && !item.isMultiHour() && !getWSIApp().getHeadlinesManager()
                                .isDismissed(item))) {
                    notBoundItems.add(item);
                }
            }
        }
        return notBoundItems;
    }

    /**
     * onExpand updates usage tracking and ads for any expanded day regardless of its index, while
     * collapsing a day changes nothing.
     */
    private class DetailListener implements ExpandableListViewListener {

        @Override
        public void onExpand(int itemIndex) {

            DailyDetailsUsageTracker.getInstance().onFeatureIsInUse(getActivity());
            updateAd();
        }

        @Override
        public void onCollapse(int itemIndex) {

        }

    }

}
