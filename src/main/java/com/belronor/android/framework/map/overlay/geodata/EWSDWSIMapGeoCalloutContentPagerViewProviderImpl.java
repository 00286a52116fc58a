/*
 * Builds the content of a map callout for a storm cell: a legend header with icon, name, valid
 * time and movement, plus a ViewPager whose adapter depends on whether storm cell details were
 * supplied. Without details the adapter shows one placeholder page; with details it shows four
 * pages built from the details object, one of slider rows and three of text value rows. Each row
 * has a help button that opens or closes a help panel, and at most one panel stays open at a time.
 * The detailed adapter also serves as the page-change listener, so switching pages closes any open
 * panel. prepareContentView fills the legend first and then hands the rest to the superclass.
 */
package com.belronor.android.framework.map.overlay.geodata;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.WSIMapController;
import com.belronor.android.framework.map.overlay.geodata.model.EWSDStormCell;
import com.belronor.android.framework.map.overlay.geodata.model.EWSDStormCellDetails;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.overlay.geodata.model.MarkerGeoOverlayItem;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.DateTimeHelper;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.framework.utils.instantiation.InstancesPool;
import com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate;
import com.belronor.android.framework.utils.instantiation.InstancesPoolFactory;
import com.belronor.android.framework.utils.widget.ControllableSeekBarWithBadge;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class EWSDWSIMapGeoCalloutContentPagerViewProviderImpl extends WSIMapGeoCalloutContentPagerViewProviderImpl {

    /**
     * Adapter used when the callout has no EWSDStormCellDetails; it always reports exactly one
     * page.
     */
    private static final class EWSDGeoCalloutNoDetailsPagerAdapterImpl extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is inflated on each call, and with no parent passed, so nothing is
            // reused between calls.
            View emptyView = getLayoutInflater(container.getContext())
                    .inflate(R.layout.geo_callout_ewsd_storm_cell_content_no_details, null);
            // ViewPager expects instantiateItem to attach the page itself; the returned view is
            // also the key later matched by isViewFromObject and removed in destroyItem.
            container.addView(emptyView);
            return emptyView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    /**
     * Detailed four-page adapter that also acts as page-change and click listener. Page contents
     * come from mPageConfiguration, built once in the constructor. Each help button is mapped to
     * the views it shows or hides, and that mapping drives onClick and onPageSelected.
     */
    private static class EWSDGeoCalloutPagerAdapterImpl extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {

        /**
         * Groups the views of one row's help panel so they can be shown or hidden together by one
         * call.
         */
        private static final class ViewsListVisibilityToggle {

            private final List<View> mViews = new ArrayList<>();

            private void addView(@NonNull  View view) {
                mViews.add(view);
            }

            private void reset() {
                mViews.clear();
            }

            /**
             * Flips each view between VISIBLE and GONE, so calling it twice returns the views to
             * their starting state; onClick and onPageSelected close a panel this way.
             */
            private void toggleVisibility() {
                for (View view : mViews) {
                    view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        }

        /**
         * Must match the four lists appended in createPagesConfiguration and the cases handled in
         * instantiateItem.
         */
        private static final int EWSD_GEO_CALLOUT_PAGE_COUNT = 4;

        /**
         * Printed only as the slider's start label; the slider's maximum comes from
         * EWSD_SLIDER_END.
         */
        private static final int EWSD_SLIDER_START = 0;

        private static final int EWSD_SLIDER_END = 10;

        private static final int VIEW_HOLDERS_INSTANCES_POOL_SIZE = 8;

        /**
         * Static, so all adapter instances share this pool; the delegate resets an instance when
         * it is restored, clearing the views it held before.
         */
        private static final InstancesPool<ViewsListVisibilityToggle> VIEW_HOLDER_INSTANCES_POOL =
                InstancesPoolFactory.createInstancesPool(
                        VIEW_HOLDERS_INSTANCES_POOL_SIZE,
                        new ViewListVisibilityToggleInstancesPoolDelegateImpl());

        /**
         * Maps each help button view to its row's help views. View does not override equals, so
         * lookups match the exact button instance passed to onClick.
         */
        private final Map<View, ViewsListVisibilityToggle> mItemsHelpInfoViewsMapping = new HashMap<>();

        /**
         * Help button whose panel is open, or null when none is open; at most one panel is open at
         * a time.
         */
        private View mCurrentlyVisibleHelp = null;

        /**
         * Page index to ordered row list; built once per adapter, so a callout shows the values of
         * the details object it was created with.
         */
        private final SparseArray<List<EWSDCalloutListItem>> mPageConfiguration;

        /**
         * Details are read eagerly here; later changes to the details object do not reach the
         * pages.
         */
        private EWSDGeoCalloutPagerAdapterImpl(@NonNull EWSDStormCellDetails ewsdDetails) {
            mPageConfiguration = createPagesConfiguration(ewsdDetails);
        }

        /**
         * Tells the shared pool how to make, name and reset ViewsListVisibilityToggle instances.
         */
        private static class ViewListVisibilityToggleInstancesPoolDelegateImpl implements InstancesPoolDelegate<ViewsListVisibilityToggle> {

            private static final String POOL_NAME = "ViewsListVisibilityTogglesInstancesPool";

            @NonNull
            @Override
            public ViewsListVisibilityToggle createInstance() {
                return new ViewsListVisibilityToggle();
            }

            @NonNull
            @Override
            public String getInstancesPoolName() {
                return POOL_NAME;
            }

            /**
             * Empties the view list so a reused toggle does not keep views from an earlier row.
             */
            @Override
            public void restoreInstanceInitialState(@NonNull ViewsListVisibilityToggle holder) {
                holder.reset();
            }
        }

        /**
         * Lists every row per page, in display order: page 0 has 6 slider rows, pages 1 and 2 have
         * 8 text rows each, and page 3 has 7. Each row pairs a title and a help string resource
         * with a value from the details, plus slider bounds or a units string. No list is empty,
         * which populatePage depends on when it divides by the row count.
         */
        private SparseArray<List<EWSDCalloutListItem>> createPagesConfiguration(@NonNull EWSDStormCellDetails ewsdDetails) {

            final SparseArray<List<EWSDCalloutListItem>> ewsdPages = new SparseArray<>(EWSD_GEO_CALLOUT_PAGE_COUNT);

            List<EWSDCalloutListItem> sliderItems = new ArrayList<>();
            sliderItems.add(new EWSDCalloutListItemWithSlider(
                    R.string.android_geo_callout_ewsd_hot_storm_index,
                    R.string.android_geo_callout_ewsd_hot_storm_index_help_info,
                    EWSD_SLIDER_START,
                    EWSD_SLIDER_END,
                    ewsdDetails.getHotStormIndex()));
            sliderItems.add(new EWSDCalloutListItemWithSlider(
                    R.string.android_geo_callout_ewsd_tornado_impact,
                    R.string.android_geo_callout_ewsd_tornado_impact_help_info,
                    EWSD_SLIDER_START,
                    EWSD_SLIDER_END,
                    ewsdDetails.getTornadoImpact()));
            sliderItems.add(new EWSDCalloutListItemWithSlider(
                    R.string.android_geo_callout_ewsd_hail_impact,
                    R.string.android_geo_callout_ewsd_hail_impact_help_info,
                    EWSD_SLIDER_START,
                    EWSD_SLIDER_END,
                    ewsdDetails.getHailImpact()));
            sliderItems.add(new EWSDCalloutListItemWithSlider(
                    R.string.android_geo_callout_ewsd_wind_impact,
                    R.string.android_geo_callout_ewsd_wind_impact_help_info,
                    EWSD_SLIDER_START,
                    EWSD_SLIDER_END,
                    ewsdDetails.getWindImpact()));
            sliderItems.add(new EWSDCalloutListItemWithSlider(
                    R.string.android_geo_callout_ewsd_lightning_impact,
                    R.string.android_geo_callout_ewsd_lightning_impact_help_info,
                    EWSD_SLIDER_START,
                    EWSD_SLIDER_END,
                    ewsdDetails.getLightingImpact()));
            sliderItems.add(new EWSDCalloutListItemWithSlider(
                    R.string.android_geo_callout_ewsd_flooding_impact,
                    R.string.android_geo_callout_ewsd_flooding_impact_help_info,
                    EWSD_SLIDER_START,
                    EWSD_SLIDER_END,
                    ewsdDetails.getFloodingImpact()));


            List<EWSDCalloutListItem> mixedLayerItems = new ArrayList<>();
            mixedLayerItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_mixed_layer_cape,
                    R.string.android_geo_callout_ewsd_mixed_layer_cape_help_info,
                    ewsdDetails.getMixedLayerCAPE(),
                    R.string.android_geo_callout_ewsd_mixed_layer_cape_units));
            mixedLayerItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_mixed_layer_cin,
                    R.string.android_geo_callout_ewsd_mixed_layer_cin_help_info,
                    ewsdDetails.getMixedLayerCIN(),
                    R.string.android_geo_callout_ewsd_mixed_layer_cin_units));
            // The lifted index row uses the empty_string resource as its units.
            mixedLayerItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_mixed_layer_lifted_index,
                    R.string.android_geo_callout_ewsd_mixed_layer_lifted_index_help_info,
                    ewsdDetails.getMixedLayerLiftedIndex(),
                    R.string.empty_string));
            mixedLayerItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_01_km_shear,
                    R.string.android_geo_callout_ewsd_01_km_shear_help_info,
                    ewsdDetails.getShear01KM(),
                    R.string.android_geo_callout_ewsd_01_km_shear_units));
            mixedLayerItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_06_km_shear,
                    R.string.android_geo_callout_ewsd_06_km_shear_help_info,
                    ewsdDetails.getShear06KM(),
                    R.string.android_geo_callout_ewsd_06_km_shear_units));
            mixedLayerItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_03_km_stm_relative_helicity,
                    R.string.android_geo_callout_ewsd_03_km_stm_relative_helicity_help_info,
                    ewsdDetails.getStmRelativeHelicity03KM(),
                    R.string.android_geo_callout_ewsd_03_km_stm_relative_helicity_units));
            mixedLayerItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_freezing_level_height,
                    R.string.android_geo_callout_ewsd_freezing_level_height_help_info,
                    ewsdDetails.getFreezingLevelHeight(),
                    R.string.android_geo_callout_ewsd_freezing_level_height_units));
            mixedLayerItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_energy_helicity_index,
                    R.string.android_geo_callout_ewsd_energy_helicity_index_help_info,
                    ewsdDetails.getEnergyHelicityIndex(),
                    R.string.empty_string));


            List<EWSDCalloutListItem> vilItems = new ArrayList<>();
            vilItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_vil,
                    R.string.android_geo_callout_ewsd_vil_help_info,
                    ewsdDetails.getVIL(),
                    R.string.android_geo_callout_ewsd_vil_units));
            vilItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_height_of_max_dbz,
                    R.string.android_geo_callout_ewsd_height_of_max_dbz_help_info,
                    ewsdDetails.getHeightOfMaxDBZ(),
                    R.string.android_geo_callout_ewsd_height_of_max_dbz_units));
            vilItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_height_of_50_dbz,
                    R.string.android_geo_callout_ewsd_height_of_50_dbz_help_info,
                    ewsdDetails.getHeightOf50DBZ(),
                    R.string.android_geo_callout_ewsd_height_of_50_dbz_units));
            vilItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_reflectivity_at_20_isotherm,
                    R.string.android_geo_callout_ewsd_reflectivity_at_20_isotherm_help_info,
                    ewsdDetails.getReflectivityAtn20Isotherm(),
                    R.string.android_geo_callout_ewsd_reflectivity_at_20_isotherm_units));
            vilItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_max_dbz,
                    R.string.android_geo_callout_ewsd_max_dbz_help_info,
                    ewsdDetails.getMaxDBZ(),
                    R.string.android_geo_callout_ewsd_max_dbz_units));
            vilItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_max_hail_size,
                    R.string.android_geo_callout_ewsd_max_hail_size_help_info,
                    ewsdDetails.getMaxHailSize(),
                    R.string.android_geo_callout_ewsd_max_hail_size_units));
            vilItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_prob_of_severe_hail,
                    R.string.android_geo_callout_ewsd_prob_of_severe_hail_help_info,
                    ewsdDetails.getProbOfSevereHail(),
                    R.string.android_geo_callout_ewsd_prob_of_severe_hail_units));
            vilItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_prob_of_hail,
                    R.string.android_geo_callout_ewsd_prob_of_hail_help_info,
                    ewsdDetails.getProbOfHail(),
                    R.string.android_geo_callout_ewsd_prob_of_hail_units));


            List<EWSDCalloutListItem> stormItems = new ArrayList<>();
            stormItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_precip_rate,
                    R.string.android_geo_callout_ewsd_precip_rate_help_info,
                    ewsdDetails.getPrecipRate(),
                    R.string.android_geo_callout_ewsd_precip_rate_units));
            stormItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_storm_top_at_30_dbz,
                    R.string.android_geo_callout_ewsd_storm_top_at_30_dbz_help_info,
                    ewsdDetails.getStormTopAt30DBZ(),
                    R.string.android_geo_callout_ewsd_storm_top_at_30_dbz_units));
            stormItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_storm_volume,
                    R.string.android_geo_callout_ewsd_storm_volume_help_info,
                    ewsdDetails.getStormVolume(),
                    R.string.android_geo_callout_ewsd_storm_volume_units));
            stormItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_meso_low_level_rotational_velocity,
                    R.string.android_geo_callout_ewsd_meso_low_level_rotational_velocity_help_info,
                    ewsdDetails.getMesoLowLevelVelocity(),
                    R.string.android_geo_callout_ewsd_meso_low_level_rotational_velocity_units));
            stormItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_meso_max_gate_to_gate_shear,
                    R.string.android_geo_callout_ewsd_meso_max_gate_to_gate_shear_help_info,
                    ewsdDetails.getMesoMaxGateToGateShear(),
                    R.string.android_geo_callout_ewsd_meso_max_gate_to_gate_shear_units));
            stormItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_tvs_low_level_gate_to_gate_shear,
                    R.string.android_geo_callout_ewsd_tvs_low_level_gate_to_gate_shear_help_info,
                    ewsdDetails.getTVSLowLevelGateToGateShear(),
                    R.string.android_geo_callout_ewsd_tvs_low_level_gate_to_gate_shear_units));
            stormItems.add(new EWSDCalloutListItemWithTextView(
                    R.string.android_geo_callout_ewsd_total_cg_lightning_strikes,
                    R.string.android_geo_callout_ewsd_total_cg_lightning_strikes_help_info,
                    ewsdDetails.getTotalCGLightningStrikes(),
                    R.string.android_geo_callout_ewsd_total_cg_lightning_strikes_units));

            // Indices 0 to 3 are the ViewPager positions; instantiateItem asks only for these.
            ewsdPages.append(0, sliderItems);
            ewsdPages.append(1, mixedLayerItems);
            ewsdPages.append(2, vilItems);
            ewsdPages.append(3, stormItems);

            return ewsdPages;
        }

        /**
         * Inflates the row layout chosen by the item subclass, fills the shared title and help
         * text, and wires the help button to this adapter. The item then fills its own part of the
         * row. heightDivider is passed in but not read here; populatePage applies it to the
         * returned view.
         */
        private View instantiateView(@NonNull Context context, @NonNull EWSDCalloutListItem item, int heightDivider){
            View itemView = getLayoutInflater(context).inflate(item.getItemLayout(), null);
            final TextView title = (TextView)itemView.findViewById(R.id.geo_callout_ewsd_storm_cell_list_item_title);
            title.setText(item.getTitleResId());
            final TextView helpInfoText = (TextView)itemView.findViewById(R.id.geo_callout_ewsd_storm_cell_list_item_help_info_text);
            helpInfoText.setText(item.getHelpInfoTextResId());
            final ImageView helpInfoButton = (ImageView)itemView.findViewById(R.id.geo_callout_ewsd_storm_cell_list_item_help_info_button);
            // All help buttons share this adapter as their click listener; onClick tells them
            // apart through mItemsHelpInfoViewsMapping.
            helpInfoButton.setOnClickListener(this);
            final View helpInfoArrow = itemView.findViewById(R.id.geo_callout_ewsd_storm_cell_list_item_help_info_arrow);
            final View helpInfoTextAndArrowHolder = itemView.findViewById(R.id.geo_callout_ewsd_storm_cell_list_item_help_info_container);
            // The help panel container and its arrow go into one toggle, so a single
            // toggleVisibility shows or hides both together.
            final ViewsListVisibilityToggle helpInfoViewsVisibilityHolder = VIEW_HOLDER_INSTANCES_POOL.takeInstance();
            helpInfoViewsVisibilityHolder.addView(helpInfoTextAndArrowHolder);
            helpInfoViewsVisibilityHolder.addView(helpInfoArrow);
            // The button itself is the key, because onClick receives the clicked button and looks
            // up its panel with it.
            mItemsHelpInfoViewsMapping.put(helpInfoButton, helpInfoViewsVisibilityHolder);
            // Runs last, after the common views are set, so subclasses only fill their own
            // widgets.
            item.initItemViewDetails(itemView);
            return itemView;
        }

        /**
         * Builds one page by stacking that position's rows in the list layout, whose root must be
         * a ViewGroup for the cast below. Rows get a minimum height equal to an even share of the
         * callout content height.
         */
        private View populatePage(@NonNull Context context, int position) {
            View pageView = getLayoutInflater(context).inflate(R.layout.geo_callout_ewsd_storm_cell_list_layout, null);

            // Row count for the page. It is never zero here, since every configured page has at
            // least 6 rows.
            int headerHeightDivider = mPageConfiguration.get(position).size();
            // Integer division truncates. For example, if the content height were 600 px, page 0
            // with 6 rows gives 100 px per row and page 2 with 8 rows gives 75 px.
            int heightDivider = context.getResources()
                    .getDimensionPixelSize(R.dimen.geo_callout_ewsd_content_height) / headerHeightDivider; //calculate height for item to show whole header

            for (EWSDCalloutListItem item : mPageConfiguration.get(position) ) {
                View itemView = instantiateView(context, item, heightDivider);
                // Rows were inflated without a parent, so their XML layout params are dropped;
                // explicit MATCH_PARENT width and WRAP_CONTENT height are supplied when adding
                // them, with the minimum height as a floor.
                itemView.setMinimumHeight(heightDivider);
                ((ViewGroup) pageView).addView(itemView, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            }


            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        /**
         * Fixed at four because pages come from the static layout in createPagesConfiguration, not
         * from the size of the data.
         */
        @Override
        public int getCount() {
            return EWSD_GEO_CALLOUT_PAGE_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View result = null;
            final Context context = container.getContext();
            // getCount limits ViewPager to positions 0 to 3, and all of them are built the same
            // way from mPageConfiguration.
            switch (position) {
                case 0:
                case 1:
                case 2:
                case 3:
                    result = populatePage(context, position);
                    break;
            }

            // The page must be attached here and the same object returned, so that
            // isViewFromObject and destroyItem can match it.
            container.addView(result);
            return result;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Opens the clicked button's help panel and closes any other that was open. Trace: with
         * nothing open, clicking A opens A. Clicking B then closes A and opens B. Clicking B again
         * only closes it and leaves nothing open.
         */
        @Override
        public void onClick(@NonNull View view) {
            // Closing is done by toggling the already-open panel a second time, which restores its
            // hidden state, and by clearing the button's selected state.
            if (null != mCurrentlyVisibleHelp) {
                mItemsHelpInfoViewsMapping.get(mCurrentlyVisibleHelp).toggleVisibility();
                mCurrentlyVisibleHelp.setSelected(false);
            }
            // Clicking the open button again counts as a close; any other button becomes the new
            // open one.
            if (!view.equals(mCurrentlyVisibleHelp)) {
                mItemsHelpInfoViewsMapping.get(view).toggleVisibility();
                view.setSelected(true);
                mCurrentlyVisibleHelp = view;
            } else {
                // The panel was already closed above, so only the tracked button is cleared.
                mCurrentlyVisibleHelp = null;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Closes the open help panel when the user moves to another page, so no panel stays open
         * off screen and the next click starts with nothing open.
         */
        @Override
        public void onPageSelected(int position) {
            if (null != mCurrentlyVisibleHelp) {
                mItemsHelpInfoViewsMapping.get(mCurrentlyVisibleHelp).toggleVisibility();
                mCurrentlyVisibleHelp.setSelected(false);
                mCurrentlyVisibleHelp = null;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Base for one callout row: holds the title and help text resource ids. Subclasses provide the
     * row layout and fill their own widgets once the shared views are set.
     */
    private static abstract class EWSDCalloutListItem {

        private final int mTitleResId;

        /**
         * Resource id of the row's help text, returned by getHelpInfoTextResId.
         */
        private final int mHeloInfoTextResId;

        EWSDCalloutListItem(int titleResId, int heloInfoTextResId) {
            mTitleResId = titleResId;
            mHeloInfoTextResId = heloInfoTextResId;
        }

        /**
         * The layout must contain the title, help text, help button, arrow and help container ids
         * that instantiateView looks up.
         */
        abstract int getItemLayout();

        abstract void initItemViewDetails(@NonNull View itemRootView);

        int getTitleResId() {
            return mTitleResId;
        }

        int getHelpInfoTextResId() {
            return mHeloInfoTextResId;
        }
    }
    /**
     * Row that shows a 0–10 style index as a slider with a coloured thumb, a badge and start and
     * end labels.
     */
    private static class EWSDCalloutListItemWithSlider extends EWSDCalloutListItem {

        private final int mSliderStartValue;

        private final int mSliderEndValue;

        /**
         * Kept as a float and rounded only when the row is drawn.
         */
        private final float mSliderValue;


        private EWSDCalloutListItemWithSlider(int titleResId, int heloInfoTextResId, int sliderStart, int sliderEnd, float sliderValue) {
            super(titleResId, heloInfoTextResId);
            mSliderStartValue = sliderStart;
            mSliderEndValue = sliderEnd;
            mSliderValue = sliderValue;
        }

        @Override
        public int getItemLayout() {
            return R.layout.geo_callout_ewsd_storm_cell_list_item_seek_bar_layout;
        }

        /**
         * Rounds the value once and uses that same integer for thumb colour, progress and badge,
         * so all three agree. For example, 4.6 becomes 5: progress 5, badge "5", orange thumb.
         */
        @Override
        public void initItemViewDetails(@NonNull View itemRootView) {
            final ControllableSeekBarWithBadge slider = (ControllableSeekBarWithBadge)itemRootView.findViewById(R.id.geo_callout_ewsd_storm_cell_list_item_seek_bar);
            // Only the maximum is set; mSliderStartValue is not applied to the slider and appears
            // only in the start label.
            slider.setMax(mSliderEndValue);

            int sliderValue = Math.round(mSliderValue);

            final Context context = itemRootView.getContext();
            // The thumb is picked from the rounded value, not from the raw float.
            slider.setThumb(getThumbIcon(context, sliderValue));
            slider.setProgress(sliderValue);

            slider.setBadgeText(String.valueOf(sliderValue));

            slider.setHandleTouch(false);

            final TextView startLabel = (TextView)itemRootView.findViewById(R.id.geo_callout_ewsd_storm_cell_list_item_seek_bar_start_label);
            // Bound labels show the configured integers, for example "0" and "10".
            startLabel.setText(String.valueOf(mSliderStartValue));
            final TextView endLabel = (TextView)itemRootView.findViewById(R.id.geo_callout_ewsd_storm_cell_list_item_seek_bar_end_label);
            endLabel.setText(String.valueOf(mSliderEndValue));
        }

        /**
         * Maps the rounded value to a colour band: 0–2 green, 3–4 yellow, 5–7 orange, and any
         * other value, including ones above 7 or below 0, red. For example, 2.4 rounds to 2 and
         * gives green; 7.5 rounds to 8 and gives red.
         */
        private Drawable getThumbIcon(@NonNull Context context, int sliderValue) {
            int resId;
            switch (sliderValue) {
                case 0:
                case 1:
                case 2:
                    resId = R.drawable.stormcast_triangle_green;
                    break;
                case 3:
                case 4:
                    resId = R.drawable.stormcast_triangle_yellow;
                    break;
                case 5:
                case 6:
                case 7:
                    resId = R.drawable.stormcast_triangle_orange;
                    break;
                // Also catches values outside the slider range, so any input still gets a
                // drawable.
                default:
                    resId = R.drawable.stormcast_triangle_red;
                    break;
            }

            return ContextCompat.getDrawable(context, resId);
        }
    }

    /**
     * Row that shows one numeric value followed by a units string.
     */
    private static class EWSDCalloutListItemWithTextView extends EWSDCalloutListItem {

        /**
         * The numeric value shown in the row.
         */
        private final float mDescription;

        private final int mUnitsStrResId;

        private EWSDCalloutListItemWithTextView(int titleResId, int heloInfoTextResId, float description, int unitsStrResId) {
            super(titleResId, heloInfoTextResId);
            mDescription = description;
            mUnitsStrResId = unitsStrResId;
        }

        @Override
        public int getItemLayout() {
            return R.layout.geo_callout_ewsd_storm_cell_list_item_text_view_layout;
        }

        /**
         * Fills the description TextView with the value and the units string, separated by a
         * space.
         */
        @Override
        public void initItemViewDetails(@NonNull View itemRootView) {
            final TextView item = (TextView)itemRootView.findViewById(R.id.geo_callout_ewsd_storm_cell_content_view_list_item_description);
            final Context context = itemRootView.getContext();
            // The float goes through Java's default float-to-string conversion, so 3.0f shows as
            // "3.0" and 12.5f with units "mm" as "12.5 mm"; no rounding or locale formatting is
            // applied.
            item.setText(mDescription + " " + context.getString(mUnitsStrResId));
        }
    }

    EWSDWSIMapGeoCalloutContentPagerViewProviderImpl() {}

    /**
     * Gets the inflater from the given context's system service, so inflated views use that
     * context's theme and resources.
     */
    private static LayoutInflater getLayoutInflater(@NonNull Context context) {
        return (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The detailed adapter implements OnPageChangeListener and is returned as itself; the
     * no-details adapter does not, so the result is null for it.
     */
    @Override
    protected ViewPager.OnPageChangeListener createOnPageChangeListener(PagerAdapter pagerAdapter) {
        return pagerAdapter instanceof ViewPager.OnPageChangeListener ? (ViewPager.OnPageChangeListener)pagerAdapter : null;
    }

    /**
     * A missing detail object, or one of any other type, selects the single placeholder page. Only
     * an EWSDStormCellDetails instance gets the four-page adapter.
     */
    @Override
    protected PagerAdapter createPageAdapter(@NonNull Context context,
                                             @NonNull WSIMapSettingsHolder mapSettingsHolder,
                                             @NonNull List<GeoOverlayItem> items,
                                             @Nullable Object geoObjectDetails) {
        return !(geoObjectDetails instanceof EWSDStormCellDetails) ? new EWSDGeoCalloutNoDetailsPagerAdapterImpl() :
                new EWSDGeoCalloutPagerAdapterImpl((EWSDStormCellDetails)geoObjectDetails);
    }

    @Override
    protected int getGeoCalloutContentViewLayout() {
        return R.layout.geo_callout_ewsd_storm_cell_content_layout;
    }

    /**
     * Fills the callout header from the first overlay item. It expects items to be non-empty and
     * the first item to convert to a marker item whose geo object converts to an EWSDStormCell.
     */
    private void initGeoCalloutLegendView(@NonNull View contentView,
                                          @NonNull WSIMapSettingsHolder mapSettingsHolder,
                                          @NonNull List<GeoOverlayItem> overlayItems) {
        final Context context = contentView.getContext();
        final Resources res = context.getResources();
        // Only index 0 is read; any further items in the list do not affect the header.
        final MarkerGeoOverlayItem stormCell =
                overlayItems
                        .get(0)
                        .asMarkerGeoOverlayItem();
        final EWSDStormCell ewsdGeoObject = stormCell
                .getGeoObject()
                .asEWSDStormCell();

        final ImageView stormCellIcon = (ImageView)contentView.findViewById(R.id.geo_callout_ewsd_storm_cell_content_legend_icon);
        // The header icon is the same drawable the marker item provides for this context.
        stormCellIcon.setImageDrawable(stormCell.getDrawable(context));

        final TextView stormCellName = (TextView)contentView.findViewById(R.id.geo_callout_ewsd_storm_cell_content_legend_title);
        stormCellName.setText(getStormName(res, ewsdGeoObject));

        final TextView stormTime = (TextView)contentView.findViewById(R.id.geo_callout_ewsd_storm_cell_content_legend_time_value);
        stormTime.setText(getStormTimeStr(context, ewsdGeoObject));

        final TextView stormMovement = (TextView)contentView.findViewById(R.id.geo_callout_ewsd_storm_cell_content_legend_movement_value);
        stormMovement.setText(getStormMovementStr(mapSettingsHolder, res, ewsdGeoObject));
    }

    /**
     * Returns "direction speed", using the measurement units settings for both parts, or null when
     * the speed is zero or negative. Direction and speed are cast to int, which truncates: for
     * example, speed 12.9 is passed as 12.
     */
    @Nullable
    private static String getStormMovementStr(@NonNull WSIMapSettingsHolder mapSettingsHolder,
                                              @NonNull Resources res,
                                              final @NonNull EWSDStormCell ewsdGeoObject) {
        String strMovement = null;
        // A speed of zero or less is treated as no movement, so no direction is shown either.
        if (ewsdGeoObject.getSpeed() > 0) {
            final String dir = StringsHelper.getStrDirectionFromAzimuth(res, (int)ewsdGeoObject.getDirection(), mapSettingsHolder.getSettings(WSIMapMeasurementUnitsSettings.class));
            final String speed = StringsHelper.getSpeedString(res, (int)ewsdGeoObject.getSpeed(), true, mapSettingsHolder.getSettings(WSIMapMeasurementUnitsSettings.class));
            strMovement = dir + " " + speed;
        }
        return strMovement;
    }

    /**
     * Maps the icon code 0 to 5 to a storm type string; any other code yields an empty string.
     */
    @NonNull
    private static String getStormName(@NonNull Resources res, final @NonNull EWSDStormCell ewsdGeoObject) {
        int resId;
        switch (ewsdGeoObject.getIcon()) {
            case 0:
                resId = R.string.geo_callout_storm_strong;
                break;
            case 1:
                resId = R.string.geo_callout_storm_hail;
                break;
            case 2:
                resId = R.string.geo_callout_storm_severe_hail;
                break;
            case 3:
                resId = R.string.geo_callout_storm_mesocyclone;
                break;
            case 4:
                resId = R.string.geo_callout_storm_tornadic_signature;
                break;
            case 5:
                resId = R.string.geo_callout_storm_tornadic_debris;
                break;
            // -1 marks an unknown code and is checked below before any resource lookup.
            default:
                resId = -1;
        }

        return -1 == resId ? "" : res.getString(resId);
    }

    /**
     * Formats the cell's valid time for the header.
     */
    private static String getStormTimeStr(@NonNull Context context, final @NonNull EWSDStormCell ewsdGeoObject) {
        SimpleDateFormat timeFormat = new SimpleDateFormat(context.getString(R.string.geo_callout_date_pattern));
        // applyPattern replaces the pattern given to the constructor, so the output follows
        // whichever time pattern resource chooseFormat returns.
        timeFormat.applyPattern(DateTimeHelper.chooseFormat(R.string.geo_callout_time_pattern, R.string.geo_callout_time_pattern_h24, context));

        return timeFormat.format(ewsdGeoObject.getValidTime());
    }

    @NonNull
    @Override
    protected WSIMapGeoCalloutContentView prepareContentView(@NonNull View contentView,
                                                             @NonNull WSIMapSettingsHolder mapSettingsHolder,
                                                             @NonNull List<GeoOverlayItem> items,
                                                             @Nullable Object geoObjectDetails,
                                                             @Nullable Bundle customParameters,
                                                             @Nullable WSIMapController controller) {
        // The legend header is filled before the superclass prepares the rest of the content view.
        initGeoCalloutLegendView(contentView, mapSettingsHolder, items);
        return super.prepareContentView(contentView, mapSettingsHolder, items, geoObjectDetails, customParameters, controller);

    }
}
