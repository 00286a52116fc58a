/*
 * Shows traffic incidents from a map callout as swipeable pages, with at most eight items kept and
 * a sixteen-second countdown that dismisses the callout unless the user touches it. The provider
 * builds a pager adapter and a custom content view, then links them so the view can tell the
 * adapter about orientation changes. When the view is attached or the configuration changes, it
 * toggles between a page indicator in portrait and previous/next arrows in landscape. It then
 * re-sets the same adapter so every page is inflated again from the layout for that orientation.
 * Each page shows the icon, type, severity and description, plus either an absolute start/end time
 * or a relative "elapsed" time.
 */
package com.belronor.android.framework.map.overlay.geodata;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.WSIMapController;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.overlay.geodata.model.TrafficIncident;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.DateTimeHelper;
import com.belronor.android.framework.utils.ParserUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrafficIncidentWSIMapGeoCalloutContentPagetViewProviderImpl extends
    WSIMapGeoCalloutContentPagerViewProviderImpl {

    private static final String AM_ABR = "a. m.";

    private static final String PM_ABR = "p. m.";

    private static final int CALLOUT_MAX_ITEMS_COUNT = 8;

    /**
     * A single shared parser for incident start and end strings, used only after fixDateString;
     * Locale.US makes the "a" field accept the "AM"/"PM" markers that fixDateString produces.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
        "MM/dd/yyyy hh:mm:ss a", Locale.US);

    // Normalizes "a. m." / "p. m." markers so that DATE_FORMAT can parse them
    private static String fixDateString(final String source) {
        // Empty or null input is returned unchanged, so ParserUtils.dateValue receives the
        // original null or empty value.
        return !TextUtils.isEmpty(source) ? source.replaceAll(AM_ABR, "AM")
            .replaceAll(PM_ABR, "PM") : source;
    }

    private static LayoutInflater getLayoutInflater(final Context context) {
        return (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected int getGeoCalloutContentViewLayout() {
        return R.layout.geo_callout_traffic_incident_content_pager_layout;
    }

    @Override
    protected OnPageChangeListener createOnPageChangeListener(final PagerAdapter adapter) {
        // No separate listener is supplied; page changes reach the content view through its own
        // onPageSelected override, which updates the arrow alphas.
        return null;
    }

    @Override
    protected PagerAdapter createPageAdapter(final Context context,
        final WSIMapSettingsHolder wsiSettingsHolder, final List<GeoOverlayItem> items,
        final Object additionalData) {
        return new TrafficIncidentGeoCalloutPagerAdapterImpl(items, wsiSettingsHolder);
    }

    @Override
    protected WSIMapGeoCalloutContentViewWithViewPager createWSIMapGeoCalloutContentView(
        final View contentView, final WSIMapSettingsHolder wsiSettingsHolder,
        final OnPageChangeListener pageChangeListener, final Bundle savedInstanceBundle,
        final WSIMapController wsiMapController, final PagerAdapter pagerAdapter) {

        final WSIMapTrafficIncidentCalloutContentViewWithViewPager result =
            new WSIMapTrafficIncidentCalloutContentViewWithViewPager(contentView,
                wsiSettingsHolder, pagerAdapter, pageChangeListener, savedInstanceBundle,
                wsiMapController);
        // Only this file's adapter can act as the orientation callback; with any other adapter the
        // callback stays null, so orientation changes still rebuild the pager but leave the
        // indicator and arrow visibility untouched.
        if (pagerAdapter instanceof TrafficIncidentGeoCalloutPagerAdapterImpl) {
            result.setScreenOrientationCallback((TrafficIncidentGeoCalloutPagerAdapterImpl)pagerAdapter);
        }

        return result;
    }

    @Override
    public boolean isViewHolderRequired() {
        return false;
    }

    @Override
    public boolean isCalloutCancelable() {
        return false;
    }

    @Override
    protected WSIMapGeoCalloutContentView prepareContentView(final View geoCalloutView,
        final WSIMapSettingsHolder wsiMapSettingsHolder, final List<GeoOverlayItem> items,
        final Object additionalData, final Bundle savedInstanceBundle,
        final WSIMapController wsiMapController) {
        // Caps the callout at CALLOUT_MAX_ITEMS_COUNT pages: with 10 incoming items only indices 0
        // to 7 are passed on, while 8 or fewer are passed through unchanged.
        return super.prepareContentView(geoCalloutView, wsiMapSettingsHolder,
            items.size() > CALLOUT_MAX_ITEMS_COUNT ? items.subList(0, CALLOUT_MAX_ITEMS_COUNT) : items,
            additionalData, savedInstanceBundle, wsiMapController);
    }

    /**
     * Lets the content view push the current orientation into the adapter, which then picks the
     * portrait or landscape page layout.
     */
    private interface ScreenOrientationCallback {
        void onOrientationChange(int screenOrientation);
    }

    private static final class WSIMapTrafficIncidentCalloutContentViewWithViewPager extends
        WSIMapGeoCalloutContentViewWithViewPager {

        private static final float NAVIGATION_IMAGE_ENABLE_ALPHA = 1.0f;

        private static final float NAVIGATION_IMAGE_DISABLE_ALPHA = 0.35f;

        /**
         * Total auto-dismiss delay in milliseconds; the label counts down once per
         * MILLISECONDS_PER_SECOND.
         */
        private static final int CALLOUT_SHOWING_TIME = 16000;

        private static final int MILLISECONDS_PER_SECOND = 1000;

        private final CountDownTimer mTimer;

        private final TextView mCountdownTimeLabel;

        private final ViewPager mViewPager;

        private ScreenOrientationCallback mScreenOrientationCallback;

        WSIMapTrafficIncidentCalloutContentViewWithViewPager(final View contentView,
            final WSIMapSettingsHolder wsiSettingsManager, final PagerAdapter pagerAdapter,
            final OnPageChangeListener onPageChangeListener, final Bundle savedInstanceBundle,
            final WSIMapController wsiMapController) {
            super(contentView, wsiSettingsManager, pagerAdapter, onPageChangeListener,
                savedInstanceBundle, wsiMapController);

            mViewPager = (ViewPager)contentView.findViewById(R.id.geo_callout_content_view_pager);

            final View dismissButton =
                contentView
                    .findViewById(R.id.geo_callout_traffic_incident_content_view_pager_dismiss_button);

            mCountdownTimeLabel =
                (TextView)contentView
                    .findViewById(R.id.geo_callout_traffic_incident_content_view_pager_dismiss_label);

            mTimer = new CountDownTimer(CALLOUT_SHOWING_TIME, MILLISECONDS_PER_SECOND) {

                @Override
                public void onTick(final long millisUntilFinished) {
                    // Shows whole seconds left, truncated: 15999 ms remaining displays "15".
                    mCountdownTimeLabel.setText(String.valueOf(millisUntilFinished
                        / MILLISECONDS_PER_SECOND));
                }

                @Override
                public void onFinish() {
                    // Auto-dismiss when the countdown runs out; with a null controller the callout
                    // simply stays open.
                    if (wsiMapController != null) {
                        wsiMapController.dismissMapGeoCallout(false);
                    }
                }
            };

            dismissButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Cancelling first keeps the timer from firing a second dismiss after the
                    // manual one.
                    mTimer.cancel();
                    if (wsiMapController != null) {
                        wsiMapController.dismissMapGeoCallout(false);
                    }
                }
            });

            // Starting the timer from a posted runnable defers the countdown until the view's
            // message queue runs it, not during construction.
            contentView.post(new Runnable() {

                @Override
                public void run() {
                    mTimer.start();
                }
            });

            findViewById(R.id.geo_callout_pager_traffic_incident_content_previous)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // Moves one page back; on page 0 the pager stays on the first page.
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                    }
                });

            findViewById(R.id.geo_callout_pager_traffic_incident_content_next).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }
                });

            // Sets the initial arrow state for page 0, so "previous" starts dimmed.
            initNavigationButtonView(0);
        }

        void setScreenOrientationCallback(final ScreenOrientationCallback callback) {
            mScreenOrientationCallback = callback;
        }

        /**
         * Dims the arrow that cannot move further: "previous" on the first page, "next" on the
         * last. With a single item both arrows are dimmed.
         */
        private void initNavigationButtonView(final int position) {
            if (position == 0) {
                findViewById(R.id.geo_callout_pager_traffic_incident_content_previous).setAlpha(
                    NAVIGATION_IMAGE_DISABLE_ALPHA);
            } else {
                findViewById(R.id.geo_callout_pager_traffic_incident_content_previous).setAlpha(
                    NAVIGATION_IMAGE_ENABLE_ALPHA);
            }
            if (position == mViewPager.getAdapter().getCount() - 1) {
                findViewById(R.id.geo_callout_pager_traffic_incident_content_next).setAlpha(
                    NAVIGATION_IMAGE_DISABLE_ALPHA);
            } else {
                findViewById(R.id.geo_callout_pager_traffic_incident_content_next).setAlpha(
                    NAVIGATION_IMAGE_ENABLE_ALPHA);
            }
        }

        /**
         * Called on attach and on every configuration change. The visibility swap happens only
         * when an orientation callback is set and the orientation is landscape or portrait.
         */
        void initLayoutForScreenOrientation(final int screenOrientation) {

            switch (screenOrientation) {

                case Configuration.ORIENTATION_LANDSCAPE:
                    if (mScreenOrientationCallback != null) {
                        mScreenOrientationCallback
                            .onOrientationChange(Configuration.ORIENTATION_LANDSCAPE);

                        findViewById(R.id.geo_callout_content_view_pager_page_indicator)
                            .setVisibility(View.GONE);

                        findViewById(R.id.geo_callout_pager_traffic_incident_content_previous)
                            .setVisibility(View.VISIBLE);

                        findViewById(R.id.geo_callout_pager_traffic_incident_content_next)
                            .setVisibility(View.VISIBLE);
                    }

                    break;

                case Configuration.ORIENTATION_PORTRAIT:
                    if (mScreenOrientationCallback != null) {
                        mScreenOrientationCallback
                            .onOrientationChange(Configuration.ORIENTATION_PORTRAIT);

                        findViewById(R.id.geo_callout_content_view_pager_page_indicator)
                            .setVisibility(View.VISIBLE);

                        findViewById(R.id.geo_callout_pager_traffic_incident_content_previous)
                            .setVisibility(View.GONE);

                        findViewById(R.id.geo_callout_pager_traffic_incident_content_next)
                            .setVisibility(View.GONE);
                    }

                    break;
            }

            // Re-setting the same adapter makes the pager drop and re-create its pages, so they
            // are inflated again with the new orientation's layout. notifyDataSetChanged alone
            // keeps existing pages, since PagerAdapter's default getItemPosition reports them
            // unchanged. The page index is saved first and restored afterwards so the user stays
            // on the same incident.
            final int currentPageIndex = mViewPager.getCurrentItem();
            mViewPager.setAdapter(mViewPager.getAdapter());
            mViewPager.setCurrentItem(currentPageIndex);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

            // Applies the layout for the orientation in effect when the callout appears, because
            // no configuration change has been delivered yet.
            initLayoutForScreenOrientation(getContext().getResources().getConfiguration().orientation);
        }

        @Override
        protected void onConfigurationChanged(final Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            mViewPager.destroyDrawingCache();
            initLayoutForScreenOrientation(newConfig.orientation);
        }

        @Override
        protected void onDetachedFromWindow() {
            // Stops the countdown so it cannot dismiss a callout that is no longer on screen.
            mTimer.cancel();
            super.onDetachedFromWindow();
        }

        @Override
        public boolean onInterceptTouchEvent(final MotionEvent ev) {
            // Any touch on the callout, including a swipe or an arrow tap, stops auto-dismiss for
            // good and hides the countdown; nothing restarts the timer.
            mTimer.cancel();
            mCountdownTimeLabel.setVisibility(GONE);
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public void onPageSelected(final int position) {
            super.onPageSelected(position);
            initNavigationButtonView(position);
        }
    }

    /**
     * Builds one page per incident; pages are plain views, so isViewFromObject compares by
     * identity.
     */
    private static class TrafficIncidentGeoCalloutPagerAdapterImpl extends PagerAdapter implements
        ScreenOrientationCallback {

        private final List<GeoOverlayItem> mItems;

        private final WSIMapSettingsHolder mSettingsHolder;

        /**
         * Orientation used to choose the page layout; it is set both from the container's
         * configuration on each instantiateItem and by onOrientationChange.
         */
        private int mScreenOrientation;

        private TrafficIncidentGeoCalloutPagerAdapterImpl(final List<GeoOverlayItem> items,
            final WSIMapSettingsHolder settingsHolder) {
            mItems = items;
            mSettingsHolder = settingsHolder;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Re-reads the live orientation for every page, so pages match the current
            // configuration even if no callback has fired.
            mScreenOrientation = container.getContext().getResources().getConfiguration().orientation;
            final View view = populatePage(container.getContext(), position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View)object);
        }

        private void fillRow(final Context context, final View pageView, final GeoOverlayItem item) {
            final ImageView iconImageView =
                (ImageView)pageView.findViewById(R.id.geo_callout_pager_traffic_incident_icon);

            // Only marker items get an icon, and their drawable must be a BitmapDrawable because
            // of the cast; other items keep the layout's default image.
            if (item.isMarkerGeoOverlayItem()) {
                iconImageView.setImageBitmap(((BitmapDrawable)item.asMarkerGeoOverlayItem()
                    .getDrawable(context)).getBitmap());
            }

            final TrafficIncident trafficIncident = item.getGeoObject().asTrafficIncident();
            ((TextView)pageView.findViewById(R.id.geo_callout_pager_traffic_incident_type))
                .setText(trafficIncident.getType().getTypeStringNameResId());
            ((TextView)pageView.findViewById(R.id.geo_callout_pager_traffic_incident_severity))
                .setText(trafficIncident.getSeverityStr(context));
            ((TextView)pageView.findViewById(R.id.geo_callout_pager_traffic_incident_description))
                .setText(item.getDescription(mSettingsHolder, context));

            // The incident type decides the display: either one "elapsed" line, or separate start
            // and end lines.
            if (trafficIncident.getType().isRelativeTimeUsed()) {
                setUpRelativeTime(context, pageView, trafficIncident);
            } else {
                setUpTimeFrame(context, pageView, trafficIncident);
            }
        }

        private void setUpTimeFrame(final Context context, final View pageView,
            final TrafficIncident trafficIncident) {
            // Picks one of two pattern resources, a 12-hour or a 24-hour variant, through
            // DateTimeHelper.chooseFormat.
            final SimpleDateFormat timeFormat =
                new SimpleDateFormat(DateTimeHelper.chooseFormat(
                    R.string.geo_callout_traffic_incident_time_pattern,
                    R.string.geo_callout_traffic_incident_time_pattern_h24, context));

            final Date startTime =
                ParserUtils.dateValue(fixDateString(trafficIncident.getStartTime()), DATE_FORMAT);
            // If a time fails to parse, its label keeps whatever text the layout gives it, so one
            // of start or end can be shown without the other.
            if (startTime != null) {
                ((TextView)pageView
                    .findViewById(R.id.geo_callout_pager_traffic_incident_start_time)).setText(context
                    .getString(R.string.geo_callout_time_start) + " " + timeFormat.format(startTime));
            }

            final Date endTime =
                ParserUtils.dateValue(fixDateString(trafficIncident.getEndTime()), DATE_FORMAT);
            if (endTime != null) {
                ((TextView)pageView
                    .findViewById(R.id.geo_callout_pager_traffic_incident_end_time)).setText(context
                    .getString(R.string.geo_callout_time_end) + " " + timeFormat.format(endTime));
            }
        }

        private void setUpRelativeTime(final Context context, final View pageView,
            final TrafficIncident trafficIncident) {
            final TextView timeTextView =
                (TextView)pageView.findViewById(R.id.geo_callout_pager_traffic_incident_start_time);

            final Date startTime =
                ParserUtils.dateValue(fixDateString(trafficIncident.getStartTime()), DATE_FORMAT);

            // With no parsable start time, the start label keeps its layout text and only the end
            // label is hidden.
            if (startTime == null) {
                pageView.findViewById(R.id.geo_callout_pager_traffic_incident_end_time)
                    .setVisibility(View.GONE);
                return;
            }

            // Picks the largest whole unit: 26 hours ago gives 1 day, 90 minutes ago gives 0 days
            // and then 1 hour, and 40 seconds ago falls through to 0 minutes. A start time in the
            // future gives negative values that fail both "> 0" checks and end as minutes clamped
            // to 0.
            int diff = getElapsedTimeInDays(startTime, new Date());
            String text;

            if (diff > 0) {
                text =
                    context.getString(R.string.android_geo_callout_traffic_incident_elapsed_time_days);
            } else {
                diff = getElapsedTimeInHours(startTime, new Date());
                if (diff > 0) {
                    text =
                        context
                            .getString(R.string.android_geo_callout_traffic_incident_elapsed_time_hours);
                } else {
                    diff = getElapsedTimeInMinutes(startTime, new Date());
                    text =
                        context
                            .getString(R.string.android_geo_callout_traffic_incident_elapsed_time_minutes);
                    diff = diff > 0 ? diff : 0;
                }
            }
            // The resource strings carry a "%@" placeholder that is replaced with the count, for
            // example "%@" becoming "3".
            timeTextView.setText(text.replace("%@", String.valueOf(diff)));
            pageView.findViewById(R.id.geo_callout_pager_traffic_incident_end_time).setVisibility(
                View.GONE);
        }

        /**
         * Whole units between the two dates; integer division truncates toward zero, so 23h59m
         * counts as 0 days. The hour and minute variants below work the same way.
         */
        private int getElapsedTimeInDays(final Date startTime, final Date endTime) {
            final int MILLISECONDS_PER_DAY = 86400000;
            return (int)((endTime.getTime() - startTime.getTime()) / MILLISECONDS_PER_DAY);
        }

        private int getElapsedTimeInHours(final Date startTime, final Date endTime) {
            final int MILLISECONDS_PER_HOUR = 3600000;
            return (int)((endTime.getTime() - startTime.getTime()) / MILLISECONDS_PER_HOUR);
        }

        private int getElapsedTimeInMinutes(final Date startTime, final Date endTime) {
            final int MILLISECONDS_PER_MINUTE = 60000;
            return (int)((endTime.getTime() - startTime.getTime()) / MILLISECONDS_PER_MINUTE);
        }

        private View populatePage(final Context context, final int position) {

            final int layoutResource =
                mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE ? R.layout.geo_callout_traffic_incident_content_pager_item_layout_land
                    : R.layout.geo_callout_traffic_incident_content_pager_item_layout;

            // Inflated without a parent; instantiateItem adds the view to the pager container
            // itself.
            final View view = getLayoutInflater(context).inflate(layoutResource, null);

            final GeoOverlayItem item = mItems.get(position);

            fillRow(context, view, item);

            return view;
        }

        @Override
        public void onOrientationChange(final int screenOrientation) {
            // Records the new orientation for the next populatePage calls; the content view then
            // re-sets the adapter so the pages are actually rebuilt.
            mScreenOrientation = screenOrientation;
            notifyDataSetChanged();
        }
    }
}
