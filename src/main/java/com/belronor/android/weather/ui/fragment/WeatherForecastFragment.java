/*
 * Base for the daily and hourly forecast screens, which show their own headline pager at the top
 * instead of the activity's shared headline panel. Content setup finds the pager, its circle
 * indicator and the headline container, installs an empty adapter and hides the container until
 * headlines arrive. While the fragment is resumed it listens to the headlines manager. Each update
 * is moved to the main thread and stored, and the subclass's getUnboundHeadlines result then
 * rebuilds the pager adapter, the indicator and the separator. A nested HeadlinesShrinkController
 * maps an app bar's collapse offset onto the current headline page, sliding, fading and scaling
 * its views, and watches the forecast list's scroll position.
 */
package com.belronor.android.weather.ui.fragment;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinesUpdatesListener;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.fragment.WeatherFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.CirclePageIndicator;
import com.belronor.android.framework.app.ui.widget.headlines.HeadlineItemAdapterDailyHourly;
import com.belronor.android.framework.app.ui.widget.headlines.PagerDailyHourlyAdapter;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.R;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.widget.WSIViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The fragment which shows DetailsHeadlines on top.
 *
 */
public abstract class WeatherForecastFragment extends WeatherFragment implements
        HeadlineItem.HeadlinesContext,
        HeadlinesUpdatesListener {

    private WSIViewPager mViewPager;

    private CirclePageIndicator mIndicator;

    /**
     * Replaced, not merged, on each headline update; subclasses can read it when choosing which
     * headlines to return.
     */
    protected Set<HeadlineItem> mActiveHeadlineItems = new HashSet<>();

    private ViewGroup mRootView;

    /**
     * Container of the headlines shown on top.
     */
    private View mHeadlinesContainer;

    /**
     * Bound to the main looper, so headline updates arriving on any thread touch views only on the
     * UI thread.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    private HeadlinesShrinkController mHeadlinesShrinkController;

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so no updates arrive while the fragment is
        // paused.
        mWsiApp.getHeadlinesManager().registerHeadlinesUpdatesListener(this);
    }

    @Override
    public void onPause() {
        mWsiApp.getHeadlinesManager().unregisterHeadlinesUpdatesListener(this);
        super.onPause();
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View contentView) {
        super.initializeContent(inflater, contentView);
        mRootView = (ViewGroup) contentView;
        mHeadlinesContainer = contentView
                .findViewById(R.id.weather_details_item_with_headlines_headline_container);
        mIndicator = (CirclePageIndicator) contentView
                .findViewById(R.id.weather_details_item_with_headlines_page_indicator);
        mViewPager = (WSIViewPager) contentView
                .findViewById(R.id.weather_details_item_with_headlines_viewpager);
        // The subclass type picks the click action: hourly screens get the hourly action, and
        // every other subclass gets the daily one.
        Navigator.NavigationAction clickHeadlineAction = this instanceof HourlyForecastFragment
                ? Navigator.NavigationAction.TOP_OF_HOURLY_HEADLINE
                : Navigator.NavigationAction.TOP_OF_DAILY_HEADLINE;
        // The empty adapter keeps the pager valid until initTopHeadlines installs real headlines.
        mViewPager.setAdapter(PagerDailyHourlyAdapter.newEmptyAdapter(
                contentView.getContext(), this, clickHeadlineAction));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with the page the user swiped to.
                mIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mIndicator.setViewPager(mViewPager);
        mIndicator.setStrokeWidth(0);
        mIndicator.setPageColor(getResources().getColor(
                R.color.daily_hourly_headline_circle_page_indicator_unselected_color));
        mIndicator.setFillColor(getResources().getColor(
                R.color.daily_hourly_headline_circle_page_indicator_selected_color));
        // The headline area starts hidden; initTopHeadlines shows it once there is at least one
        // headline.
        setAppBarVisibility(ViewGroup.GONE);
    }

    /** This screen shows the headlines on top itself: the root view's headline panel is hidden meanwhile. */
    @Override
    protected void doPerformShow() {
        super.doPerformShow();
        // Hidden on show and restored on hide, so this screen and the activity's panel do not
        // display headlines at the same time.
        getActivity().findViewById(R.id.headlines_panel_holder).setVisibility(View.GONE);
    }

    @Override
    protected void doPerformHide() {
        getActivity().findViewById(R.id.headlines_panel_holder).setVisibility(View.VISIBLE);
        super.doPerformHide();
    }

    /**
     * A new shrink controller is built on every call, even with no headlines; when called from
     * onHeadlineUpdated, the root view is passed as appBarLayout, so the forecast list and
     * indicator are looked up there.
     */
    protected void initTopHeadlines(Set<HeadlineItem> topHeadlineItems, ViewGroup appBarLayout) {
        mHeadlinesShrinkController = new HeadlinesShrinkController(appBarLayout, mViewPager);
        if (null != topHeadlineItems && !topHeadlineItems.isEmpty()) {
            setAppBarVisibility(ViewGroup.VISIBLE);
            // Copied into a list so pages have a fixed order that the pager and the indicator
            // click can index into.
            final List<HeadlineItem> headlineItems = new ArrayList<>(topHeadlineItems);
            mViewPager.setFocusable(false);
            Navigator.NavigationAction clickHeadlineAction = this instanceof HourlyForecastFragment
                    ? Navigator.NavigationAction.TOP_OF_HOURLY_HEADLINE
                    : Navigator.NavigationAction.TOP_OF_DAILY_HEADLINE;
            PagerAdapter adapter = new PagerDailyHourlyAdapter(
                    headlineItems, new HeadlineItemAdapterDailyHourly(
                    getActivity(), this, clickHeadlineAction));
            // Paging is switched on here; HeadlinesShrinkController turns it off whenever the app
            // bar is not fully expanded.
            mViewPager.setPagingEnabled(true);
            mViewPager.setAdapter(adapter);
            initHeadlinePageIndicator(headlineItems, appBarLayout);
            initTopHeadlinesBottomSeparator(appBarLayout);
        } else {
            setAppBarVisibility(ViewGroup.GONE);
        }
    }

    private void initTopHeadlinesBottomSeparator(View root) {
        View separator = root.findViewById(
                R.id.weather_details_item_with_headlines_headline_separator);
        // The separator takes the separator colour of the table skin from the app's skin settings.
        separator.setBackgroundColor(mWsiApp.getSettingsManager()
                .getSettings(WeatherAppSkinSettings.class).getTableSkin().separatorColor);
    }

    /**
     * Sets visibility for all appbar content.
     *
     * @param visibility visibility constants like View.VISIBLE or View.GONE
     */
    private void setAppBarVisibility(int visibility) {
        // Only the headline container's visibility is set here.
        mHeadlinesContainer.setVisibility(visibility);
    }

    @Override
    public WSIApp getWSIApp() {
        return mWsiApp;
    }

    @Override
    public WSIAppFragmentActivity getTargetActivity() {
        return (WSIAppFragmentActivity) getActivity();
    }

    @Override
    public WSIAppComponentsProvider getComponentsProvider() {
        return mComponentsProvider;
    }

    @Override
    public void onHeadlineUpdated(WSILocation location, final Set<HeadlineItem> activeHeadlineItems) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stored before getUnboundHeadlines runs, so a subclass that filters
                // mActiveHeadlineItems sees the new set.
                mActiveHeadlineItems = activeHeadlineItems;
                initTopHeadlines(getUnboundHeadlines(), mRootView);
            }
        });
    }

    /**
     * Supplies the headlines for the top pager; null or empty hides the headline container.
     */
    protected abstract Set<HeadlineItem> getUnboundHeadlines();

    /**
     * Initializes the headline page indicator. If there are 2 or more headlines, we initialize the
     * page indicator and make it clickable. Otherwise, the page indicator is gone.
     */
    private void initHeadlinePageIndicator(final List<HeadlineItem> headlineItems,
                                           View appBarLayout) {
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        // With two or more headlines, the pager grows by the indicator height so the dots fit; for
        // example, 3 items get headline height plus indicator height, while 1 item gets headline
        // height only.
        if (headlineItems.size() > 1) {
            lp.height = getResources().getDimensionPixelSize(R.dimen.weather_details_headlines_height) +
                    getResources()
                            .getDimensionPixelSize(R.dimen.weather_details_headlines_indicator_height);
            mViewPager.setLayoutParams(lp);
            mIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.NavigationAction navAction = Navigator.NavigationAction.INLINE_HOME_HEADLINE;
                    // INLINE_HOME_HEADLINE stays for any destination other than DAILY or HOURLY.
                    switch (getComponentsProvider().getNavigator().getCurrentDestination()) {
                        case DAILY:
                            navAction = Navigator.NavigationAction.INLINE_DAILY_HEADLINE;
                            break;
                        case HOURLY:
                            navAction = Navigator.NavigationAction.INLINE_HOURLY_HEADLINE;
                            break;
                    }
                    // Acts on the headline of the page now shown, using the same list order the
                    // adapter was built from.
                    headlineItems.get(mViewPager.getCurrentItem())
                            .performInteraction(WeatherForecastFragment.this, navAction);
                }
            });
            // Width available to the dots in dp: app bar width minus the indicator's horizontal
            // padding and one pixel, divided by density; for example, 1081 px with 20 px padding
            // on each side at density 2 gives (1081-40-1)/2 = 520.
            int indicatorWidth = (int) (((appBarLayout.getWidth()
                                      - mIndicator.getPaddingRight() - mIndicator.getPaddingLeft() - 1)
                      / getResources().getDisplayMetrics().density));
            int itemsAmount = headlineItems.size();

            // Leaves room for five slots beyond the items; for example, 520 over 3 items gives
            // 520/8 = 65, which is applied only if it is below the current radius and above 1, so
            // short lists keep the default size.
            int radius = (int) (indicatorWidth / (itemsAmount + 5));
            if (radius < mIndicator.getRadius() && radius > 1) {
                mIndicator.setRadius(radius);
            }

            mIndicator.setVisibility(View.VISIBLE);
        } else {
            lp.height = getResources()
                    .getDimensionPixelSize(R.dimen.weather_details_headlines_height);
            mViewPager.setLayoutParams(lp);
            // One headline needs no dots, so the indicator is hidden and the pager keeps only the
            // headline height.
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Class makes headlines offset logic
     */
    private static class HeadlinesShrinkController implements AppBarLayout.OnOffsetChangedListener {

        /**
         * View of the current page, found by its position tag; cleared when the pager moves so
         * that it is looked up again.
         */
        private View mHeadlineLayout;
        private int mCurrentOffset = 0;
        private RelativeLayout mHeadlineContent;
        private View mHeadlineIcon;
        private View mHeadlineVideoHolder;
        /**
         * Read from the icon when a page is bound; the bottom margin sets how far plain headline
         * content moves as the bar collapses.
         */
        private int mLeftMargin;
        private int mBottomMargin;
        private TextView mHeadlineTitle;
        /**
         * The app bar's total scroll range, refreshed on every offset change; an absolute offset
         * equal to it means fully collapsed.
         */
        private int mMaximumOffset;
        private View mHeadlineDescription;
        private int mCurrentPageNumber = 0;
        private WSIViewPager mViewPager;
        private ListView mListView;
        /**
         * True only when the list is at its top, its first row is fully visible and the app bar is
         * fully collapsed.
         */
        private boolean isNestedScrollEnabled = false;
        private CirclePageIndicator mIndicator;

        /**
         * Looks up the forecast list and the indicator inside the given layout; the list's scroll
         * listener keeps isNestedScrollEnabled up to date.
         */
        public HeadlinesShrinkController(
        View appBarLayout, WSIViewPager viewPager) {
            mViewPager = viewPager;
            mListView = (ListView) appBarLayout.findViewById(R.id.forecast_list);
            mListView.setVerticalFadingEdgeEnabled(false);
            mIndicator = (CirclePageIndicator) appBarLayout
                    .findViewById(R.id.weather_details_item_with_headlines_page_indicator);
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Any scroll past the first row turns nested scrolling off.
                    if (mListView.getFirstVisiblePosition() != 0) {
                        isNestedScrollEnabled = false;
                    } else {
                        // The first visible position is 0 in this branch, so this checks child 0,
                        // the same row that is measured below.
                        if (mListView.getChildAt(mListView.getFirstVisiblePosition()) != null) {
                            Rect globalVisiblePart = new Rect();
                            mListView.getChildAt(0).getGlobalVisibleRect(globalVisiblePart);
                            int firstItemHeight = mListView.getChildAt(0).getMeasuredHeight();
                            int firstItemVisibleHeight = globalVisiblePart.height();
                            // A measured height equal to the on-screen height means the first row
                            // is not clipped; for example, a 200 px row showing only 150 px keeps
                            // nested scrolling off.
                            if (firstItemHeight == firstItemVisibleHeight && Math
                                    .abs(mCurrentOffset) == mMaximumOffset) {
                                isNestedScrollEnabled = true;
                            } else {
                                isNestedScrollEnabled = false;
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            // The offset runs from 0 when expanded to minus the scroll range when collapsed, so
            // fraction runs from 0 to 1; for example, a range of 300 and an offset of -150 give
            // 0.5.
            mMaximumOffset = appBarLayout.getTotalScrollRange();
            mCurrentOffset = offset;
            float fraction = Math.abs(offset) / (float) mMaximumOffset;
            // A page change drops the cached views so that the new current page is bound below.
            if (mCurrentPageNumber != mViewPager.getCurrentItem()) {
                mHeadlineLayout = null;
                mCurrentPageNumber = mViewPager.getCurrentItem();
            }
            if (mHeadlineLayout == null) {
                // Pages carry their position as tag; if the current page is not laid out yet, the
                // method returns and tries again on the next offset change.
                mHeadlineLayout = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
                if (mHeadlineLayout != null) {
                    mHeadlineLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Touching a headline while the bar is fully collapsed expands the bar
                            // with animation and consumes the touch; otherwise the page handles
                            // the touch as usual.
                            if (Math.abs(mCurrentOffset) == mMaximumOffset) {
                                appBarLayout.setExpanded(true,true);
                                return true;
                            }
                            return false;
                        }
                    });
                    mHeadlineContent = (RelativeLayout) mHeadlineLayout
                                                               .findViewById(R.id.headline_content);
                    mHeadlineIcon = mHeadlineLayout.findViewById(R.id.headline_item_icon);
                    mHeadlineTitle = (TextView) mHeadlineLayout.findViewById(R.id.headline_item_title);
                    mHeadlineDescription = mHeadlineLayout
                                                   .findViewById(R.id.headline_item_description);
                    mHeadlineVideoHolder = mHeadlineLayout
                                                   .findViewById(R.id.headline_item_video_holder);
                    // Margins are read once per bound page and reused on every later offset.
                    mLeftMargin = ((ViewGroup.MarginLayoutParams) mHeadlineIcon.getLayoutParams()).leftMargin;
                    mBottomMargin = ((ViewGroup.MarginLayoutParams) mHeadlineIcon.getLayoutParams()).bottomMargin;
                } else {
                    return;
                }
            }
            // For a plain headline, the content's y is twice the bottom margin times fraction,
            // doubled when the pager has more than one child; for example, margin 8, fraction 0.5
            // and two children give 2*(8*2*0.5) = 16.
            if (mHeadlineVideoHolder.getMeasuredWidth() == 0) {
                // simple headline without video
                mHeadlineContent.setY((mViewPager.getChildCount() > 1 ? 2 : 1) * (
                        mBottomMargin * 2 * fraction));
            } else {
                //  headline with video
                ImageView thumbnail = (ImageView) mHeadlineVideoHolder
                                                          .findViewById(R.id.headline_item_thumbnail);
                View videoPlayButton = mHeadlineVideoHolder
                                               .findViewById(R.id.video_play_button);
                FrameLayout.LayoutParams thumbnailLayoutParams = (FrameLayout.LayoutParams) thumbnail
                                                                                                            .getLayoutParams();
                // The thumbnail slides up and left by its own margins scaled by fraction; for
                // example, a left margin of 12 at fraction 0.5 gives -6.
                float newMargin = -((float) thumbnailLayoutParams.leftMargin * fraction);
                float newTopMargin = -((float) thumbnailLayoutParams.topMargin * fraction);
                thumbnail.setTranslationX(newMargin);
                thumbnail.setTranslationY(newTopMargin);
                // The play button follows the thumbnail only while it is visible.
                if (videoPlayButton.getVisibility() == View.VISIBLE) {
                    videoPlayButton.setTranslationX(newMargin);
                    videoPlayButton.setTranslationY(newTopMargin);
                }
                // A single-line title moves down by the amount the thumbnail moves up, and the
                // text block shifts left with it.
                if (mHeadlineTitle.getLineCount() == 1) {
                    mHeadlineTitle.setTranslationY(-newTopMargin);
                    mHeadlineLayout.findViewById(R.id.headline_text_holder)
                            .setTranslationX(newMargin);
                }
                // A top-left pivot anchors the description while it scales from 1 down to 0.9 at
                // full collapse.
                mHeadlineDescription.setPivotX(0);
                mHeadlineDescription.setPivotY(0);
                mHeadlineDescription.setScaleX(1 - (fraction / 10));
                mHeadlineDescription.setScaleY(1 - (fraction / 10));
            }
            // Shifting by -offset moves content and indicator down exactly as far as the app bar
            // scrolls up, keeping them in view.
            mHeadlineContent.setTranslationY(-offset);
            mIndicator.setTranslationY(-offset);

            // The description is fully transparent at full collapse.
            mHeadlineDescription.setAlpha(1 - fraction);

            // Swiping between headlines works only when the bar is fully expanded, which is offset
            // 0.
            mViewPager.setPagingEnabled(offset == 0);
        }
    }
}
