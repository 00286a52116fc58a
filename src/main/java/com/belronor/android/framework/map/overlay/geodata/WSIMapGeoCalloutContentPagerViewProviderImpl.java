/*
 * Builds a paging callout for map geo items. prepareContentView asks a subclass for a PagerAdapter
 * over the items, then for a page-change listener built from that adapter, and passes both to the
 * nested view. The view looks up the required ViewPager in the inflated layout and may build one
 * clickable bullet per page in an indicator container. It keeps the selected bullet in step with
 * the current page. Page events reach the view first and are forwarded to the subclass listener,
 * and the current page is saved to and restored from a Bundle across recreation.
 */
package com.belronor.android.framework.map.overlay.geodata;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.WSIMapController;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

import java.util.List;

abstract class WSIMapGeoCalloutContentPagerViewProviderImpl extends AbstractWSIMapGeoCalloutContentViewProviderImpl {

    @Override
    protected WSIMapGeoCalloutContentView prepareContentView(View layoutRoot, WSIMapSettingsHolder settingsManager, List<GeoOverlayItem> itemsList, Object data, Bundle savedInstanceState, WSIMapController mapController) {
        // The adapter is created before the listener because createOnPageChangeListener receives
        // it, which lets a subclass relate page positions to adapter content.
        PagerAdapter pagerAdapter = createPageAdapter(layoutRoot.getContext(), settingsManager, itemsList, data);
        return createWSIMapGeoCalloutContentView(layoutRoot, settingsManager, createOnPageChangeListener(pagerAdapter), savedInstanceState, mapController, pagerAdapter);
    }

    protected abstract PagerAdapter createPageAdapter(Context context, WSIMapSettingsHolder settingsManager, List<GeoOverlayItem> itemsList, Object data);

    protected abstract ViewPager.OnPageChangeListener createOnPageChangeListener(PagerAdapter pagerAdapter);

    WSIMapGeoCalloutContentViewWithViewPager createWSIMapGeoCalloutContentView(View layoutRoot, WSIMapSettingsHolder settingsManager, ViewPager.OnPageChangeListener onPageChangeListener, Bundle savedInstanceState, WSIMapController mapController, PagerAdapter pagerAdapter) {
        return new WSIMapGeoCalloutContentViewWithViewPager(layoutRoot, settingsManager, pagerAdapter, onPageChangeListener, savedInstanceState, mapController);
    }

    /**
     * Registers itself as the pager's listener so it can move the highlighted bullet alongside the
     * external listener. It is also the single click listener shared by every bullet.
     */
    protected static class WSIMapGeoCalloutContentViewWithViewPager extends WSIMapGeoCalloutContentView implements ViewPager.OnPageChangeListener, View.OnClickListener {
        private static final String PARAM_MAP_GEO_CALLOUT_VIEW_PAGER_CURRENT_ITEM = "param_map_geo_callout_view_pager_current_item";
        private final ViewPager mViewPager;
        private final PagerAdapter mViewPagerAdapter;
        private ViewGroup mPageIndicatorHolder;
        private ViewPager.OnPageChangeListener mExternalOnPageChangeListener;
        private PageIndicatorMediator mPageIndicatorMediator;

        WSIMapGeoCalloutContentViewWithViewPager(View layoutRoot, WSIMapSettingsHolder settingsManager, PagerAdapter pagerAdapter, ViewPager.OnPageChangeListener onPageChangeListener, Bundle savedInstanceState, WSIMapController mapController) {
            super(layoutRoot, settingsManager, savedInstanceState);
            mViewPagerAdapter = pagerAdapter;
            mViewPager = (ViewPager) layoutRoot.findViewById(R.id.geo_callout_content_view_pager);
            // Construction fails at once if the layout has no pager, because every later method
            // dereferences mViewPager.
            if (mViewPager == null) {
                throw new IllegalArgumentException("Layout must contain ViewPager with following id: geo_callout_content_view_pager");
            }
            mPageIndicatorHolder = (ViewGroup) findViewById(R.id.geo_callout_content_view_pager_page_indicator);
            mExternalOnPageChangeListener = onPageChangeListener;
            // Bullets appear only when the holder exists and there are at least two pages. With
            // one page or none, mPageIndicatorMediator stays null and later indicator updates are
            // skipped. The page count is read once here, so the number of bullets is fixed at
            // construction even if updateView later changes the adapter data.
            if (mPageIndicatorHolder != null && pagerAdapter.getCount() > 1) {
                mPageIndicatorHolder.setVisibility(VISIBLE);
                mPageIndicatorMediator = new PageIndicatorMediator(mPageIndicatorHolder);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    addPageIndicator(mViewPager, layoutRoot.getContext());
                }
            }
            // The listener is attached before setAdapter and before the restored setCurrentItem. A
            // restored position other than 0 therefore reaches onPageSelected, which moves the
            // highlighted bullet.
            mViewPager.addOnPageChangeListener(this);
            mViewPager.setAdapter(pagerAdapter);
            if (savedInstanceState != null) {
                // A Bundle without this key yields page 0.
                mViewPager.setCurrentItem(savedInstanceState.getInt(PARAM_MAP_GEO_CALLOUT_VIEW_PAGER_CURRENT_ITEM));
            }
        }

        /**
         * Records which child of the indicator container is selected. It starts at EMPTY_SELECTION
         * because no bullet exists yet.
         */
        private static class PageIndicatorMediator {
            private static final int EMPTY_SELECTION = -1;
            private final ViewGroup mContainer;
            private int mCheckedChild = EMPTY_SELECTION;

            private PageIndicatorMediator(ViewGroup container) {
                mContainer = container;
            }

            private int getActivePageIndicator() {
                return mCheckedChild;
            }

            /**
             * The previous bullet is deselected before the new one is selected. On the first call
             * the previous index is -1, for which getChildAt returns null, so nothing is
             * deselected. Example: moving from page 0 to page 2 clears child 0, selects child 2
             * and stores 2.
             */
            private void setActivePageIndicator(int index) {
                setPageIndicatorState(mCheckedChild, false);
                setPageIndicatorState(index, true);
                mCheckedChild = index;
            }

            private void setPageIndicatorState(int indicatorIndex, boolean newState) {
                View pageIndicator = mContainer.getChildAt(indicatorIndex);
                if (pageIndicator != null) {
                    pageIndicator.setSelected(newState);
                }
            }
        }

        private void addPageIndicator(ViewPager pager, Context context) {
            ImageView bullet = (ImageView) getLayoutInflater(context).inflate(R.layout.geo_callout_content_view_pager_page_indicator_icon, null);
            bullet.setOnClickListener(this);
            mPageIndicatorHolder.addView(bullet);
            // Only the first bullet added triggers selection of index 0, because after that the
            // mediator no longer holds EMPTY_SELECTION. This matches the pager's initial page 0.
            if (PageIndicatorMediator.EMPTY_SELECTION == mPageIndicatorMediator.getActivePageIndicator()) {
                mPageIndicatorMediator.setActivePageIndicator(0);
            }
        }

        private static LayoutInflater getLayoutInflater(Context context) {
            return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Identifies the tapped bullet by its position among the holder's children and returns -1
         * when the view is not one of them.
         */
        private int getPageIndicatorItemIndex(View view) {
            int foundIndex = -1;
            for (int i = 0; i < mPageIndicatorHolder.getChildCount(); i++) {
                if (mPageIndicatorHolder.getChildAt(i).equals(view)) {
                    foundIndex = i;
                    break;
                }
            }

            return foundIndex;
        }

        @Override
        public void onClick(View v) {
            // The animated scroll makes the pager call onPageSelected, and that call moves the
            // highlight; the click itself does not touch the bullets.
            int itemIndex = getPageIndicatorItemIndex(v);
            mViewPager.setCurrentItem(itemIndex, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mExternalOnPageChangeListener != null) {
                mExternalOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mExternalOnPageChangeListener != null) {
                mExternalOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mExternalOnPageChangeListener != null) {
                mExternalOnPageChangeListener.onPageSelected(position);
            }
            // The mediator exists only when bullets were built, so this check covers layouts
            // without an indicator and adapters with a single page.
            if (mPageIndicatorMediator != null) {
                mPageIndicatorMediator.setActivePageIndicator(position);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Pairs with the restore in the constructor under the same key.
            outState.putInt(PARAM_MAP_GEO_CALLOUT_VIEW_PAGER_CURRENT_ITEM, mViewPager.getCurrentItem());
        }

        @Override
        protected void updateView() {
            // Unit changes reach this method through the base class, and notifying the adapter
            // makes the pager re-query its pages.
            mViewPagerAdapter.notifyDataSetChanged();
        }
    }

}
