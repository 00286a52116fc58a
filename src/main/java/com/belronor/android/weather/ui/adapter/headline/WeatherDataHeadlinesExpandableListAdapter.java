/*
 * Base adapter that drives an ExpandableListView of weather rows, where each row may show a pager
 * of bound headlines and may open one details child beneath it. Subclasses supply the row count,
 * the content, start and details views, and the headlines for each row. The constructor sets up
 * the list view and the inner adapter, and registers for headline updates. Each update is posted
 * to the list view, which stores the active set, rebuilds the subclass cache and refreshes the
 * list. Every refresh re-applies mExpandedItem, so at most one group stays open. release() must be
 * called to undo the listener registration.
 */
package com.belronor.android.weather.ui.adapter.headline;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinesUpdatesListener;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.skin.SkinColors;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.CirclePageIndicator;
import com.belronor.android.framework.app.ui.widget.headlines.HeadlineItemAdapterDailyHourly;
import com.belronor.android.framework.app.ui.widget.headlines.PagerDailyHourlyAdapter;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.weather.R;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.ExpandableListViewListener;
import com.belronor.android.weather.ui.fragment.HourlyForecastFragment;
import com.belronor.android.weather.ui.widget.WSIViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base adapter for expandable weather rows with bound headlines.
 */
public abstract class WeatherDataHeadlinesExpandableListAdapter extends WeatherViewAdapter
		implements HeadlinesUpdatesListener {

	/**
	 * Marks that no group is open in mExpandedItem. expandItem ignores it, and onGroupCollapsed
	 * and collapseAll reset the field to it.
	 */
	private static final int EXPANDED_ITEM_NONE = -1;
	/**
	 * Scroll duration in milliseconds that expandItem passes to smoothScrollToPositionFromTop.
	 */
	private static final int IN_OUT_ANIMATION_DURATION = 300;

	/**
	 * Stored as the tag of a details child view. The bottom content is created once by
	 * getDetailsView, and later binds pass it back as convertView.
	 */
	private class DetailsItemViewHolder {
		private ViewGroup mTopContainer;
		private ViewGroup mBottomContainer;
		private View mBottomContent;
	}

	/**
	 * Groups the background layer views of a row so initializeItemRowColor can recolor the content
	 * and both dividers in one call.
	 */
	private class ItemBackground {
		private View mBackgroundContent;
		private View mTopDivider;
		private View mBottomDivider;

		public void setContentColor(int color) {
			mBackgroundContent.setBackgroundColor(color);
		}

		public void setDividersColor(int color) {
			mTopDivider.setBackgroundColor(color);
			mBottomDivider.setBackgroundColor(color);
		}
	}

	/**
	 * Stored as the tag of a standard group row. The instanceof check in getViewForStandardItem
	 * keeps a recycled view without this holder from being reused as a standard row.
	 */
	private class GroupItemViewHolder {
		private ImageView mGroupIndicator;
		private ViewGroup mRowContainer;
		private ViewGroup mContentContainer;
		private ViewGroup mHeadlinesContainer;
		private View mContentView;
		private View mStartView;
		private View mEndView;

		private ItemBackground mItemBackground = new ItemBackground();
	}

	/**
	 * Groups are rows counted by getCount, and each group has zero or one child, the details
	 * block. Group and child objects are null and all ids are 0, because views are built from
	 * positions alone through the outer class's hooks.
	 */
	public final class WeatherHeadlineItemsAdapter extends BaseExpandableListAdapter {

		private final LayoutInflater mInflater;

		public WeatherHeadlineItemsAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			View newView;

			// Custom rows skip convertView recycling and holder setup; getItemCustomView receives
			// only the position.
			if (isItemHasCustomLayout(groupPosition)) {
				newView = getItemCustomView(groupPosition);
			} else {
				newView = getViewForStandardItem(groupPosition, isExpanded, convertView, parent);
			}
			return newView;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group has one child at most: the details block.
			return isGroupItemHasDetails(groupPosition) ? 1 : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			// A recycled view is reused only if its tag is a DetailsItemViewHolder. Otherwise a
			// fresh details layout is inflated.
			View newView = convertView;
			if (newView == null || newView.getTag() == null
					|| !(newView.getTag() instanceof DetailsItemViewHolder)) {
				DetailsItemViewHolder viewHolder = new DetailsItemViewHolder();
				newView = mInflater.inflate(
						WeatherDataHeadlinesExpandableListAdapter.DETAILS_LAYOUT, parent, false);

				ViewGroup detailsTop = (ViewGroup) newView
						.findViewById(R.id.weather_details_item_with_headlines_details_top);
				ViewGroup detailsBottom = (ViewGroup) newView
						.findViewById(R.id.weather_details_item_with_headlines_details_bottom);

				viewHolder.mTopContainer = detailsTop;
				viewHolder.mBottomContainer = detailsBottom;

				// A null convertView asks the subclass to create the content. If it returns null,
				// the bottom container stays empty.
				viewHolder.mBottomContent = getDetailsView(groupPosition, null);
				if (viewHolder.mBottomContent != null) {
					viewHolder.mBottomContainer.addView(viewHolder.mBottomContent);
				}

				newView.setTag(viewHolder);

			} else {
				DetailsItemViewHolder viewHolder = (DetailsItemViewHolder) newView.getTag();
				// The existing content is handed back for rebinding, and the returned view is
				// discarded. Only in-place updates of the passed view take effect.
				getDetailsView(groupPosition, viewHolder.mBottomContent);
			}
			return newView;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			// Cleared before the refresh below, so the expandItem call inside notifyDataSetChanged
			// does nothing for NONE.
			mExpandedItem = EXPANDED_ITEM_NONE;
			super.onGroupCollapsed(groupPosition);
			if (mExpandableDetailViewListener != null) {
				mExpandableDetailViewListener.onCollapse(groupPosition);
			}
			notifyDataSetChanged();
		}

		@Override
		public void onGroupExpanded(int groupPosition) {

			for (HeadlineItem headlineItem : getBoundHeadlines(groupPosition)) {
				if (!mWsiApp.getHeadlinesManager().isHeadlineAcknowledged(headlineItem,
						mLocationSettings.getCurrentLocation())) {
					break;
				}
			}

			// Enforces a single open group by collapsing the previous one first. That collapse
			// runs back through onGroupCollapsed before mExpandedItem is set to the new position.
			if (groupPosition != mExpandedItem && mExpandedItem != EXPANDED_ITEM_NONE) {
				mExpandableListView.collapseGroup(mExpandedItem);
			}

			super.onGroupExpanded(groupPosition);
			// Recorded before the refresh, so notifyDataSetChanged runs expandItem for this group.
			// expandItem scrolls the group to 35 px from the top and collapses all the others.
			mExpandedItem = groupPosition;
			if (mExpandableDetailViewListener != null) {
				mExpandableDetailViewListener.onExpand(groupPosition);
			}
			notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Every refresh re-applies the single-expanded state through expandItem. When
			// mExpandedItem is EXPANDED_ITEM_NONE, this has no effect.
			expandItem(mExpandedItem);
		}

		@Override
		public int getGroupCount() {
			return getCount();
		}

		private View getViewForStandardItem(final int groupPosition, final boolean isExpanded,
				View convertView, ViewGroup parent) {

			View newView = convertView;
			// Fetched up front because row coloring depends on whether the set is empty.
			final Set<HeadlineItem> boundHeadlines = getBoundHeadlines(groupPosition);

			if (newView == null || newView.getTag() == null
					|| !(newView.getTag() instanceof GroupItemViewHolder)) {

				final GroupItemViewHolder viewHolder = new GroupItemViewHolder();
				newView = mInflater.inflate(
						WeatherDataHeadlinesExpandableListAdapter.SUMMARY_LAYOUT, parent, false);

				ViewGroup startViewContainer = (ViewGroup) Ui.viewById(newView,
						R.id.weather_details_item_with_headlines_start_container);

				viewHolder.mEndView = Ui.viewById(newView,
						R.id.weather_details_item_with_headlines_end_container);
				// The content and start views are created once per inflated row with a null
				// convertView. On later binds, initGroupItem receives these same views.
				viewHolder.mContentView = getContentView(groupPosition, null, newView);
				// Unlike the content view, the start view is not added to a container here. Its
				// container is handed to getStartView instead.
				viewHolder.mStartView = getStartView(groupPosition, null, newView,
						startViewContainer);

				viewHolder.mGroupIndicator = (ImageView) Ui.viewById(newView,
						R.id.weather_details_item_with_headlines_indicator);

				viewHolder.mItemBackground.mBackgroundContent = Ui.viewById(newView,
						R.id.weather_details_item_with_headlines_item_background_content);

				viewHolder.mItemBackground.mTopDivider = Ui.viewById(newView,
						R.id.weather_details_item_with_headlines_item_background_top_divider);

				viewHolder.mItemBackground.mBottomDivider = Ui.viewById(newView,
						R.id.weather_details_item_with_headlines_item_background_bottom_divider);

				viewHolder.mHeadlinesContainer = (ViewGroup) Ui
						.viewById(newView, R.id.weather_details_item_with_headlines_headline_container);

				viewHolder.mRowContainer = (ViewGroup) Ui.viewById(newView,
						R.id.weather_details_item_group_row_container);

				viewHolder.mContentContainer = (ViewGroup) Ui
						.viewById(newView, R.id.weather_details_item_with_headlines_content_container);

				if (viewHolder.mContentView != null) {
					// Index 0 places the content view before any existing children of the
					// container.
					viewHolder.mContentContainer.addView(viewHolder.mContentView, 0);
				}

				newView.setTag(viewHolder);
			}

			final GroupItemViewHolder viewHolder = (GroupItemViewHolder) newView.getTag();

			// Cleared on every bind, whether the row is new or recycled.
			viewHolder.mContentContainer.setBackgroundColor(Color.TRANSPARENT);

			initGroupItem(groupPosition, newView, viewHolder.mStartView, viewHolder.mContentView);

			initializeItemRowColor(groupPosition, isExpanded, boundHeadlines, newView, viewHolder);

			initializeBoundHeadlinesView(groupPosition, viewHolder.mHeadlinesContainer);
			// getBoundHeadlines is queried again here rather than reusing boundHeadlines from
			// above.
			initializeHeadlineAndRowSeparator(newView,
					WeatherDataHeadlinesExpandableListAdapter.this.getBoundHeadlines(groupPosition));

			// show/hide expanding indicator
			mExpandableListView.post(new Runnable() {

				@Override
				public void run() {

					// The indicator state is applied in a posted runnable that uses the holder,
					// position and isExpanded captured at bind time. If the adapter has no
					// indicator support, the whole end container is removed from layout with GONE.
					if (isAdapterSupportDetailsIndicator()) {

						// hide details indicator in case
						// details component doesn't exists
						if (WeatherHeadlineItemsAdapter.this.getChildrenCount(groupPosition) == 0) {
							// INVISIBLE keeps the indicator's space, so rows with and without
							// details stay aligned.
							viewHolder.mGroupIndicator.setVisibility(View.INVISIBLE);
						} else {
							viewHolder.mGroupIndicator.setVisibility(View.VISIBLE);

							// isExpanded is the value passed at bind time. It chooses between the
							// collapse and expand button images.
							if (isExpanded) {
								viewHolder.mGroupIndicator
										.setBackgroundResource(R.drawable.collapsebutton);
							} else {
								viewHolder.mGroupIndicator
										.setBackgroundResource(R.drawable.expandbutton);
							}
						}
					} else {
						viewHolder.mEndView.setVisibility(View.GONE);
					}
				}
			});

			return newView;
		}

		private void initializeItemRowColor(int groupPosition, boolean isExpanded,
				Set<HeadlineItem> boundHeadlines, View newView, GroupItemViewHolder viewHolder) {

			// The row container takes the per-item color, which is transparent by default. The
			// content layer is colored separately below.
			viewHolder.mRowContainer.setBackgroundColor(getItemColor(groupPosition));

			// Rows with headlines always use the fixed not-active color, whatever their expansion
			// state. Other rows use getGroupItemColor, which depends on expansion. Dividers get
			// the skin separator color in both cases.
			if (boundHeadlines != null && !boundHeadlines.isEmpty()) {
				viewHolder.mItemBackground.setContentColor(
						mWsiApp.getResources().getColor(R.color.impact_headline_item_not_active_color));

				viewHolder.mItemBackground.setDividersColor(mListViewDividerColor);
			} else {
				viewHolder.mItemBackground.setDividersColor(mListViewDividerColor);
				viewHolder.mItemBackground.setContentColor(getGroupItemColor(isExpanded));
			}
		}
	}

	private static final int SUMMARY_LAYOUT = R.layout.weather_details_item_with_headlines;

	private static final int DETAILS_LAYOUT = R.layout.weather_details_item_with_headlines_details;

	/**
	 * Simple name of the concrete subclass, not of this abstract class.
	 */
	protected final String mTag = getClass().getSimpleName();

	/**
	 * Replaced as a whole in onHeadlineUpdated. From then on it is never null.
	 */
	protected Set<HeadlineItem> mActiveHeadlineItems;

	protected final WSIApp mWsiApp;
	protected final WeatherAppSkinSettings mSkinSettings;
	protected final WSIAppLocationsSettings mLocationSettings;
	protected final LayoutInflater mLayoutInflater;

	protected final SparseIntArray mHeadlineColorCache = new SparseIntArray();

	protected final WeatherHeadlineItemsAdapter mItemsAdapter;
	protected final SparseArray<Set<HeadlineItem>> mBoundHeadlinesCache = new SparseArray<Set<HeadlineItem>>();

	protected final Set<HeadlineItem> EMPTY_HEADLINES_SET = new HashSet<HeadlineItem>(0);

	/**
	 * Index of the single open group, or EXPANDED_ITEM_NONE.
	 */
	protected int mExpandedItem = EXPANDED_ITEM_NONE;

	protected WSILocation mCurrentLocation;
	private HeadlineItem.HeadlinesContext mHeadlinesContext;

	protected final ExpandableListView mExpandableListView;
	/**
	 * Stays -1 when no skin settings exist. As an ARGB int, -1 is 0xFFFFFFFF, which is opaque
	 * white.
	 */
	private int mListViewDividerColor = -1;

	private ExpandableListViewListener mExpandableDetailViewListener;

	private HeadlineItemAdapterDailyHourly mHeadlineItemAdapter;

	protected boolean mIsTablet;

	protected boolean mIsTablet10;

	/**
	 * Starts at 0, so the first click on any group also collapses group 0.
	 */
	private int mLastClickedPosition;

	public WeatherDataHeadlinesExpandableListAdapter(WSIApp wsiApp, ExpandableListView expandableListView,
			final HeadlineItem.HeadlinesContext headlinesContext, boolean isMultihourEnabled) {
		this.mActiveHeadlineItems = new HashSet<>();
		this.mWsiApp = wsiApp;
		this.mHeadlinesContext = headlinesContext;

		mExpandableListView = expandableListView;
		final int dividerColor = mExpandableListView.getResources()
				.getColor(R.color.headlines_divider);
		mExpandableListView.setDivider(new ColorDrawable(dividerColor));
		// Draws a 1-pixel divider in the headlines divider color between list items.
		mExpandableListView.setDividerHeight(1);

		mSkinSettings = mWsiApp.getSettingsManager().getSettings(WeatherAppSkinSettings.class);
		mLocationSettings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
		mLayoutInflater = LayoutInflater.from(mExpandableListView.getContext());

		// Hourly contexts get the inline hourly headline action, and every other context gets the
		// daily one.
		final Navigator.NavigationAction navigationAction =
				(mHeadlinesContext instanceof HourlyForecastFragment) ? Navigator.NavigationAction.INLINE_HOURLY_HEADLINE :
						Navigator.NavigationAction.INLINE_DAILY_HEADLINE;
		mHeadlineItemAdapter = new HeadlineItemAdapterDailyHourly(mExpandableListView.getContext(), headlinesContext,
				navigationAction, isMultihourEnabled);

		// Registration happens here and stays in effect until release() is called.
		mWsiApp.getHeadlinesManager().registerHeadlinesUpdatesListener(this);
		mItemsAdapter = new WeatherHeadlineItemsAdapter(mExpandableListView.getContext());
		mExpandableListView.setAdapter(mItemsAdapter);
		// Click handler that consumes the click, so the list's default toggle never runs.
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				boolean shouldExpand;
				if (mExpandableListView.isGroupExpanded(groupPosition)) {
					shouldExpand = false;
				} else {
					shouldExpand = true;
				}
				// The previously clicked group is always collapsed, even when it is this one. For
				// example, with group 2 open, clicking group 2 gives shouldExpand false, collapses
				// group 2 and leaves it closed. Clicking group 4 then collapses group 2 again and
				// expands group 4.
				mExpandableListView.collapseGroup(mLastClickedPosition);
				if (shouldExpand) {
					mExpandableListView.expandGroup(groupPosition);
				}
				mLastClickedPosition = groupPosition;
				return true;
			}
		});
		if (mSkinSettings != null) {
			SkinColors tableSkin = mSkinSettings.getTableSkin();
			// The table skin's separator color is used for the row dividers in
			// initializeItemRowColor.
			mListViewDividerColor = tableSkin.separatorColor;
		}

		// Stored for subclasses that lay out rows differently on tablets.
		mIsTablet = expandableListView.getResources().getBoolean(R.bool.isTablet);
		mIsTablet10 = expandableListView.getResources().getBoolean(R.bool.isTablet10inches);
	}

	public void setExpandDetailListener(ExpandableListViewListener expandableDetailViewListener) {
		mExpandableDetailViewListener = expandableDetailViewListener;
	}

	@Override
	public void reset() {
		super.reset();
		// Refreshes the list after the base reset, which also re-applies the expanded group.
		mItemsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHeadlineUpdated(final WSILocation location,
			final Set<HeadlineItem> activeHeadlineItems) {

		// The state changes and the adapter refresh run through the list view's message queue, not
		// on the calling thread.
		mExpandableListView.post(new Runnable() {

			@Override
			public void run() {
				// A null set is treated as no active headlines.
				if (activeHeadlineItems != null) {
					mActiveHeadlineItems = activeHeadlineItems;
				} else {
					mActiveHeadlineItems = new HashSet<HeadlineItem>();
				}

				mCurrentLocation = location;
				// Rebuilt after the location and the active set are assigned, and before the list
				// is refreshed.
				buildBoundHeadlinesCache();

				if (mItemsAdapter != null) {
					mItemsAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	protected HeadlineItemAdapterDailyHourly getBoundHeadlinesAdapter() {
		return mHeadlineItemAdapter;
	}

	public void release() {
		// Undoes the registration made in the constructor.
		mWsiApp.getHeadlinesManager().unregisterHeadlinesUpdatesListener(this);
	}

	public void collapseAll() {
		// Each collapse goes through onGroupCollapsed. The field is reset afterward in any case.
		final int grpCnt = mItemsAdapter.getGroupCount();
		for (int grpIdx = 0; grpIdx < grpCnt; ++grpIdx) {
			mExpandableListView.collapseGroup(grpIdx);
		}

		mExpandedItem = EXPANDED_ITEM_NONE;
	}

	public void expandItem(int position) {
		// EXPANDED_ITEM_NONE is ignored. Otherwise the list scrolls to the position first, then
		// every other group is collapsed.
		if (EXPANDED_ITEM_NONE != position) {
			mExpandableListView.smoothScrollToPositionFromTop(position, 35,
					IN_OUT_ANIMATION_DURATION);
			mExpandedItem = position;

			final int grpCnt = mItemsAdapter.getGroupCount();
			for (int grpIdx = 0; grpIdx < grpCnt; ++grpIdx) {

				if (position != grpIdx) {
					mExpandableListView.collapseGroup(grpIdx);
				}
			}

			// mExpandedItem is stored even when the position is out of range. For example,
			// position 5 with 3 groups collapses groups 0 through 2, sets mExpandedItem to 5 and
			// expands nothing.
			if (position >= 0 && position < grpCnt) {
				mExpandableListView.expandGroup(position);
			}
		}
	}

	/**
	 * Called on each headline update, after mActiveHeadlineItems and mCurrentLocation are set.
	 */
	protected abstract void buildBoundHeadlinesCache();

	/**
	 * Called with null to create the details content, and later with that same view to update it
	 * in place. Returning null leaves the details block empty.
	 */
	protected abstract View getDetailsView(int groupPosition, View convertView);

	/**
	 * The same null-to-create contract applies as in getDetailsView. The parent passed in is the
	 * inflated row root.
	 */
	protected abstract View getContentView(int groupPosition, View convertView, View parent);

	protected abstract int getCount();

	protected abstract void initGroupItem(int groupPosition, View root, View startView,
			View contentView);

	/**
	 * A null result and an empty set both make the row count as having no headlines, for coloring
	 * and for the pager.
	 */
	protected abstract Set<HeadlineItem> getBoundHeadlines(int groupPosition);

	protected abstract View getStartView(int groupPosition, View convertView, View parent,
			ViewGroup startViewContainer);

	/**
	 * By default, every group has a details child and therefore shows the indicator.
	 */
	protected boolean isGroupItemHasDetails(int groupPosition) {
		return true;
	}

	protected boolean isAdapterSupportDetailsIndicator() {
		return true;
	}

	protected boolean isItemHasCustomLayout(int groupPosition) {
		return false;
	}

	protected View getItemCustomView(int groupPosition) {
		return null;
	}

	protected int getItemColor(int groupPosition) {
		return Color.TRANSPARENT;
	}

	protected int getGroupItemColor(boolean isExpanded) {
		// Expanded rows without headlines get the details block background color, and collapsed
		// rows stay transparent.
		return isExpanded ? mWsiApp.getResources()
				.getColor(R.color.expandable_listview_details_block_background) : Color.TRANSPARENT;
	}

	protected boolean adapterUpdateRequired(WSILocation location) {
		// Location settings are fetched again on each call. The result is true for a null location
		// or one equal to the current location.
		final WSIAppLocationsSettings locationSettings = mWsiApp.getSettingsManager()
				.getSettings(WSIAppLocationsSettings.class);
		return null == location || location.equals(locationSettings.getCurrentLocation());
	}

	private void initHeadlinePageIndicator(final List<HeadlineItem> headlineItemsList, View root,
			final ViewPager viewPager) {

		// Init position in viewpager indicator
		final CirclePageIndicator indicator = (CirclePageIndicator) root
				.findViewById(R.id.weather_details_item_with_headlines_page_indicator);

		// The extra height is added when any headline in the list is multihour.
		int marginBottomShift = 0;
		if (isContainsMultihour(headlineItemsList)) {
			marginBottomShift = mWsiApp.getResources()
					.getDimensionPixelSize(R.dimen.weather_details_headlines_multihour_shift);
		}

		ViewGroup.LayoutParams params;
		// With two or more items, the pager height is headlines height plus indicator height plus
		// shift, and the indicator is shown. With one item, it is headlines height plus shift, and
		// the indicator is hidden.
		if (headlineItemsList.size() > 1) {
			// indicator for two or more items

			params = viewPager.getLayoutParams();
			params.height = mWsiApp.getResources()
					.getDimensionPixelSize(R.dimen.weather_details_headlines_height)
					+ mWsiApp.getResources()
							.getDimensionPixelSize(R.dimen.weather_details_headlines_indicator_height)
					+ marginBottomShift;
			viewPager.setLayoutParams(params);

			indicator.setVisibility(View.VISIBLE);
			indicator.setViewPager(viewPager);
			indicator.setStrokeWidth(0);
			indicator.setPageColor(
					mWsiApp.getResources().getColor(R.color.daily_hourly_headline_circle_page_indicator_unselected_color));
			indicator.setFillColor(
					mWsiApp.getResources().getColor(R.color.daily_hourly_headline_circle_page_indicator_selected_color));

			// A click on the indicator performs the interaction of the headline on the pager's
			// current page.
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// clicking the indicator acts like clicking the current headline
					(headlineItemsList.get(viewPager.getCurrentItem())).performInteraction(
							mHeadlinesContext,
							mHeadlinesContext.getComponentsProvider().getNavigator()
									.getHeadlineAction());
				}
			});
		} else {
			// hide indicator when only one item
			params = viewPager.getLayoutParams();
			params.height = mWsiApp.getResources()
					.getDimensionPixelSize(R.dimen.weather_details_headlines_height)
					+ marginBottomShift;
			viewPager.setLayoutParams(params);

			indicator.setVisibility(View.GONE);
		}
	}

	private void initializeBoundHeadlinesView(int groupPosition, ViewGroup headlineParentView) {
		final Set<HeadlineItem> bountHeadlines = getBoundHeadlines(groupPosition);
		if (bountHeadlines != null && !bountHeadlines.isEmpty()) {

			headlineParentView.setVisibility(View.VISIBLE);
			// The set is copied into a list to give a fixed, indexable order shared by the pager
			// and the indicator. A new pager adapter is built on every bind.
			final List<HeadlineItem> headlineItemsList = new ArrayList<HeadlineItem>(bountHeadlines);

			WSIViewPager viewPager = (WSIViewPager) headlineParentView
					.findViewById(R.id.weather_details_item_with_headlines_viewpager);
			// Keeps the pager from taking focus inside the list row.
			viewPager.setFocusable(false);
			PagerAdapter mPagerAdapter = new PagerDailyHourlyAdapter(headlineItemsList,
					mHeadlineItemAdapter);
			viewPager.setPagingEnabled(true);
			viewPager.setAdapter(mPagerAdapter);
			initHeadlinePageIndicator(headlineItemsList, headlineParentView, viewPager);

		} else {
			headlineParentView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true at the first multihour headline, and false for an empty list.
	 */
	private boolean isContainsMultihour(List<HeadlineItem> headlineItemsList) {

		for (HeadlineItem headlineItem : headlineItemsList) {
			if (headlineItem.isMultiHour()) {
				return true;
			}
		}

		return false;
	}

	private void initializeHeadlineAndRowSeparator(final View root,
			final Set<HeadlineItem> bountHeadlines) {

		// Posted because view widths read in getSeparatorLeftMarginForRowWithHeadlines are 0 until
		// layout has run.
		root.post(new Runnable() {
			@Override
			public void run() {
				initializeSeparatorMargins(root,
						root.findViewById(R.id.weather_details_item_with_headlines_item_background_top_divider),
						bountHeadlines);
				initializeSeparatorMargins(root,
						root.findViewById(R.id.weather_details_item_with_headlines_item_background_bottom_divider),
						bountHeadlines);
			}
		});

		final WSIViewPager viewPager = (WSIViewPager) root
				.findViewById(R.id.weather_details_item_with_headlines_viewpager);
		final CirclePageIndicator indicator = (CirclePageIndicator) root
				.findViewById(R.id.weather_details_item_with_headlines_page_indicator);

		// Page changes recompute the divider margins, since pages can have icons of different
		// widths, and keep the indicator in sync.
		final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(final int i, final float v, final int i2) {
			}

			@Override
			public void onPageSelected(final int i) {
				initializeSeparatorMargins(root,
						root.findViewById(R.id.weather_details_item_with_headlines_item_background_top_divider),
						bountHeadlines);
				initializeSeparatorMargins(root,
						root.findViewById(R.id.weather_details_item_with_headlines_item_background_bottom_divider),
						bountHeadlines);

				indicator.setCurrentItem(i);
			}

			@Override
			public void onPageScrollStateChanged(final int i) {
			}
		};

		// Replaces any listener left from an earlier bind of this recycled row.
		viewPager.setOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * Rows with headlines indent the divider past the headline icon, and rows without headlines
	 * use a 0 margin.
	 */
	private void initializeSeparatorMargins(View root, View separator, Set<HeadlineItem> headlines) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) separator.getLayoutParams();

		if (headlines != null && !headlines.isEmpty()) {
			params.leftMargin = getSeparatorLeftMarginForRowWithHeadlines(root);
		} else {
			params.leftMargin = 0;
		}
		separator.setLayoutParams(params);
		root.invalidate();
	}

	private int getSeparatorLeftMarginForRowWithHeadlines(View rootView) {

		final WSIViewPager viewPager = (WSIViewPager) rootView
				.findViewById(R.id.weather_details_item_with_headlines_viewpager);
		// The active page is found by a tag equal to its page index, so pager pages must be tagged
		// with their position.
		final View activePage = viewPager.findViewWithTag(viewPager.getCurrentItem());

		int iconSize = 0;
		if (activePage != null) {
			// The thumbnail width is used first, falling back to the icon width when the thumbnail
			// measures 0.
			iconSize = activePage.findViewById(R.id.headline_item_thumbnail).getWidth();
			if (iconSize == 0) {
				iconSize = activePage.findViewById(R.id.headline_item_icon).getWidth();
			}
		}

		// The icon width plus the thumbnail margin on both sides. For example, a 48 px icon with a
		// 12 px margin gives 48 + 12 * 2 = 72 px.
		return iconSize + mWsiApp.getResources().getDimensionPixelSize(
				R.dimen.weather_details_headlines_thumbnail_margin) * 2;
	}
}
