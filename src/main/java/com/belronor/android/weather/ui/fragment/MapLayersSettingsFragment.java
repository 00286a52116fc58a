/*
 * Implements the map-layers settings screen: a seek bar for raster layer transparency capped at
 * 50, a radio group choosing among four map types, and child section fragments for raster layers
 * and for each geo overlay group. Transparency flows both ways. A settings listener, registered in
 * onStart and removed in onStop, pushes the current layer's state into the bar. User drags update
 * mTransparencyProgressValue, which is written back when the drag ends and again in onPause. Child
 * sections are tracked in mSectionFragments and removed in onDestroyView, and the header close
 * button pops the navigator back stack.
 */
package com.belronor.android.weather.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.widget.WSIRadioGroup;
import com.belronor.android.framework.map.WSIMapType;
import com.belronor.android.framework.map.settings.geodata.GeoOverlaysGroup;
import com.belronor.android.framework.map.settings.geodata.GeoOverlaysGroupsHolder;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.rasterlayer.Layer;
import com.belronor.android.framework.map.settings.rasterlayer.LayerTransparency;
import com.belronor.android.framework.map.settings.rasterlayer.OnRasterLayerSettingsChangedListener;
import com.belronor.android.framework.map.settings.rasterlayer.RasterLayerSettings;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.map.settings.skin.WSIMapSkinSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ResourceUtils;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.widget.WeatherAppMapTypesRadioGroupAdapterImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapLayersSettingsFragment extends WSIAppFragment
                                       implements View.OnClickListener,
                                                  SeekBar.OnSeekBarChangeListener,
                                                  OnRasterLayerSettingsChangedListener {

    /**
     * Upper bound for the seek bar. Larger layer values are clamped to it in
     * onRasterLayerSettingsChanged, and it appears in the header text as "50% …".
     */
    private static final int   TRANSPARENCY_MAX_VALUE                  = 50;
    /**
     * Prefix of the container view ids for geo overlay sections. The group index is appended, e.g.
     * "…_container_0", and the id is resolved by that name at runtime.
     */
    private static final String GEO_OVERLAY_GROUP_CONTAINER_VIEW_ID_TEMPLATE =
            "fragment_map_layers_settings_geo_overlays_container_";

    private SeekBar  mLayerTransparencySetter = null;
    private TextView mLayerTransparencyLabel  = null;

    /**
     * Last progress reported by the seek bar, including programmatic setProgress calls; this is
     * the value that gets persisted.
     */
    private int                                          mTransparencyProgressValue = 0;
    private WeatherAppMapTypesRadioGroupAdapterImpl      mMapTypesRadioGroupAdapter = null;
    private final RadioGroup.OnCheckedChangeListener     mMapTypesSwitchListener    =
            new MapTypesSwitchListener();
    /**
     * Child section fragments added by this screen, so onDestroyView can remove them.
     */
    private final Set<Fragment> mSectionFragments = new HashSet<Fragment>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_map_layers_settings;
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.SETTINGS_MAP_LAYERS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sections are attached after super returns the inflated view, because their containers
        // and header label are looked up in it.
        View fragmentContentView = super.onCreateView(inflater, container, savedInstanceState);

        initMapLayerSettings(inflater, fragmentContentView);
        initMapOverlaySettings(inflater, fragmentContentView);

        return fragmentContentView;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View fragmentContentView) {
        super.initializeContent(inflater, fragmentContentView);
        initTransparencyComponent(fragmentContentView);
        initMapTypesSwitch(fragmentContentView);

        fragmentContentView.findViewById(R.id.configuration_screen_header_close_button).setOnClickListener(this);

        TextView titleText = (TextView) fragmentContentView.findViewById(R.id.configuration_screen_header_title);

        titleText.setText(R.string.settings_tab_map);
        // Returning true consumes every touch on the title, so touches do not fall through to
        // views underneath.
        titleText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        WSIMapRasterLayerOverlaySettings overlaySettings =
                mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class);

        updateLayerTransparency(overlaySettings.getLayerTransparency());

        // Paired with removal in onStop, so the bar follows settings changes only while the
        // fragment is started.
        overlaySettings.addOnRasterLayerSettingsChangedListener(this);
    }

    @Override
    public void onPause() {
        WSIMapRasterLayerOverlaySettings overlaySettings =
                mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class);

        // The bar is disabled whenever the last callback saw no raster layer. That case also reset
        // progress to 0, and this guard keeps that 0 from being saved.
        if (mLayerTransparencySetter.isEnabled()) {
            overlaySettings.setLayerTransparency(mTransparencyProgressValue);
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        WSIMapRasterLayerOverlaySettings overlaySettings =
                mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class);

        overlaySettings.removeOnRasterLayerSettingsChangedListener(this);

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Each child is removed with a state-loss-tolerant commit before the view goes away. The
        // set is then cleared, so a recreated view starts from an empty set.
        for(Fragment frag : mSectionFragments) {
            removeFragment(frag);
        }
        mSectionFragments.clear();

        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the header close button is registered with this listener, so any click here closes
        // the screen.
        mComponentsProvider.getNavigator().popBackStack();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label tracks the bar live, but settings are written only when tracking stops or the
        // fragment pauses.
        mTransparencyProgressValue = progress;

        showCurrentTransparency(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updateLayerTransparency(mTransparencyProgressValue);
    }

    @Override
    public void onRasterLayerSettingsChanged(RasterLayerSettings rasterLayerSettings) {
        // A null layer disables and hides the bar and resets it to 0. Example: a layer
        // transparency of 70 sets progress to 50, while 30 sets 30 and shows "30% …". A layer with
        // no transparency object shows the zero label and leaves progress unchanged.
        final Layer layer = rasterLayerSettings.getRasterLayer();

        final boolean isLayerAvailable = (layer != null);

        mLayerTransparencySetter.setEnabled(isLayerAvailable);
        updateTransparencyBarLayoutVisibility(isLayerAvailable);

        if (isLayerAvailable) {
            LayerTransparency transparency = layer.getTransparency();

            if (transparency != null) {
                if (transparency.getTransparencyValue() > TRANSPARENCY_MAX_VALUE) {
                    mLayerTransparencySetter.setProgress(TRANSPARENCY_MAX_VALUE);
                } else {
                    mLayerTransparencySetter.setProgress(transparency.getTransparencyValue());
                    showCurrentTransparency(transparency.getTransparencyValue());
                }
            } else {
                showCurrentTransparency(0);
            }
        } else {
            mLayerTransparencySetter.setProgress(0);
        }
    }

    private void removeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.remove(fragment);
        // commitAllowingStateLoss lets the removal run even after the activity saved its state, at
        // the risk that the saved state does not record it.
        transaction.commitAllowingStateLoss();
    }

    private void initTransparencyComponent(final View fragmentContentView) {
        mLayerTransparencySetter =
                (SeekBar) fragmentContentView.findViewById(R.id.fragment_map_layers_settings_transparency_bar);

        TextView layerTransparencyHeader = (TextView) fragmentContentView.findViewById(
                R.id.fragment_map_layers_settings_transparency_label_anchor);

        layerTransparencyHeader.setText(TRANSPARENCY_MAX_VALUE + "% "
                + getResources().getString(R.string.layer_transparency));

        mLayerTransparencySetter.setOnSeekBarChangeListener(this);
        mLayerTransparencyLabel =
                (TextView) fragmentContentView.findViewById(R.id.fragment_map_layers_settings_transparency_label);
    }

    private void initMapLayerSettings(LayoutInflater inflater, View fragmentContentView) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        MapLayersSettingsRasterLayersSectionFragment fragment =
                new MapLayersSettingsRasterLayersSectionFragment();

        // The tag check avoids adding a second raster section when the child manager already holds
        // one, for example after recreation.
        if (fragmentManager.findFragmentByTag(fragment.getClass().getName()) == null) {
            transaction.add(R.id.fragment_map_layers_settings_raster_layers_container, fragment,
                            fragment.getClass().getName());
            transaction.commitAllowingStateLoss();
        }

        mSectionFragments.add(fragment);

        TextView textView =
                (TextView) fragmentContentView.findViewById(R.id.map_layers_settings_screen_section_header_label);

        textView.setText(R.string.settings_layers);
    }

    private void initMapOverlaySettings(LayoutInflater inflater, View fragmentContentView) {

        WSIMapGeoDataOverlaySettings overlaySettings =
                mWsiApp.getSettingsManager().getSettings(WSIMapGeoDataOverlaySettings.class);

        final GeoOverlaysGroupsHolder geoOverlayHolder = overlaySettings.getGeoOverlays();

        final FragmentManager fragmentManager = getChildFragmentManager();

        // The group's position in iteration order gives both the tag suffix and the container id
        // suffix. Example: the third group uses tag "…GeoOverlaySectionFragment_2" and the view
        // named "…_container_2".
        int geoOverlaySectionId = 0;

        for(GeoOverlaysGroup geoOverlaysGroup : geoOverlayHolder) {

            int viewId = geoOverlaySectionId++;

            String geoOverlaySectionFragmentTag =
                   MapLayersSettingsGeoOverlaySectionFragment.class.getName() + "_" + viewId;

            if (fragmentManager.findFragmentByTag(geoOverlaySectionFragmentTag) == null) {
                final FragmentTransaction transaction = fragmentManager.beginTransaction();

                MapLayersSettingsGeoOverlaySectionFragment geoOverlaySectionFragment =
                        new MapLayersSettingsGeoOverlaySectionFragment();

                // The bundle is sized for its single entry, the group title shown by the section.
                Bundle args = new Bundle(1);

                args.putString("param_geo_overlay_category_title",
                               geoOverlaysGroup.getGroupTitle());
                geoOverlaySectionFragment.setArguments(args);

                mSectionFragments.add(geoOverlaySectionFragment);

                transaction.add(ResourceUtils.getViewId(GEO_OVERLAY_GROUP_CONTAINER_VIEW_ID_TEMPLATE + viewId,
                                                        getActivity(),
                                                        0),
                                geoOverlaySectionFragment,
                                geoOverlaySectionFragmentTag);

                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void initMapTypesSwitch(View fragmentContentView) {
        // The label id is looked up inside the map-type switch header because the same label id
        // also occurs in other section headers. A lookup from the root, as in
        // initMapLayerSettings, returns the first match.
        TextView switchHeader = (TextView) fragmentContentView.findViewById(
                R.id.fragment_map_layers_settings_map_type_switch_header)
                                                              .findViewById(
                                                                      R.id.map_layers_settings_screen_section_header_label);

        switchHeader.setText(R.string.settings_map_title);

        WSIRadioGroup mMapTypeSwitch =
                (WSIRadioGroup) fragmentContentView.findViewById(R.id.settings_other_map_type_type_switch);

        // List order fixes the radio button order and the positions that MapTypesSwitchListener
        // maps back through getItem.
        List<WSIMapType> mapTypes = new ArrayList<WSIMapType>();
        mapTypes.add(WSIMapType.NORMAL);
        mapTypes.add(WSIMapType.TERRAIN);
        mapTypes.add(WSIMapType.HYBRID);
        mapTypes.add(WSIMapType.SATELLITE);

        mMapTypesRadioGroupAdapter =
                new WeatherAppMapTypesRadioGroupAdapterImpl(mWsiApp.getSettingsManager().getSettings(WSIMapSkinSettings.class),
                                                            fragmentContentView.getContext(),
                                                            mapTypes);

        mMapTypeSwitch.setAdapter(mMapTypesRadioGroupAdapter);
        mMapTypeSwitch.setOnCheckedChangeListener(mMapTypesSwitchListener);
    }

    private void showCurrentTransparency(int progress) {
        // 0 shows "<button_no> <layer_transparency>", while e.g. 25 shows "25%
        // <layer_transparency>".
        if (progress == 0) {
            mLayerTransparencyLabel.setText(getResources().getString(R.string.button_no)
                    + " "
                    + getResources().getString(R.string.layer_transparency));
        } else {
            mLayerTransparencyLabel.setText(progress + "% "
                    + getResources().getString(R.string.layer_transparency));
        }
    }

    private void updateTransparencyBarLayoutVisibility(boolean isLayerActive) {
        // The bar and its label are shown or hidden together.
        int visibility = isLayerActive ? View.VISIBLE : View.GONE;

        mLayerTransparencySetter.setVisibility(visibility);
        mLayerTransparencyLabel.setVisibility(visibility);
    }

    private class MapTypesSwitchListener implements RadioGroup.OnCheckedChangeListener {
        public MapTypesSwitchListener() {
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            WSIMapSkinSettings skinSettings =
                    mWsiApp.getSettingsManager().getSettings(WSIMapSkinSettings.class);

            // checkedId is a view id. getViewIndex turns it into a position, and getItem maps that
            // position to a map type. The third button selects HYBRID, which is also the name sent
            // to analytics.
            skinSettings.setMapViewType((WSIMapType) mMapTypesRadioGroupAdapter.getItem(((WSIRadioGroup) group).getViewIndex(checkedId)));

            mWsiApp.getAnalyticsProvider().onLayerSelection(skinSettings.getMapViewType().name(), true);
        }
    }

    private void updateLayerTransparency(int newTransparencyValue) {
        WSIMapRasterLayerOverlaySettings overlaySettings =
                mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class);

        // The setting is written only when the value differs from the stored one.
        if (overlaySettings.getLayerTransparency() != newTransparencyValue) {
            overlaySettings.setLayerTransparency(newTransparencyValue);
        }
    }

}
