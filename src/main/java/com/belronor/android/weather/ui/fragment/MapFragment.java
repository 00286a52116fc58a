/*
 * Shows a standalone map screen by hosting a child map fragment and fitting it around the
 * activity's control bar. The host activity must implement both WSIAppComponentsProvider and
 * ApplicationRootViewHolder, because onAttach casts it to each. doStartFragment adds the child map
 * only when this screen is current, or when the current destination has no map of its own, and
 * then lays it out for the current orientation. In portrait the map gets a top margin equal to the
 * control bar height, and in landscape its margins are cleared. doPerformShow reads an optional
 * default camera position from the fragment arguments.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.ApplicationRootView;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.app.ui.fragment.WeatherAppFragmentWithMap;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.ApplicationRootViewHolder;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;

import java.util.Set;

public class MapFragment extends WeatherAppFragmentWithMap {

    private WSIAppComponentsProvider mComponentsHolder;
    private ApplicationRootViewHolder mRootViewProvider;

    /**
     * Assigned only when doStartFragment decides to show the map; layoutForScreenOrientation
     * returns early while it is null.
     */
    private WSIMapAuxiliaryFragment mMapFragment = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException if the activity lacks either interface, so the
        // failure surfaces at attach time.
        mComponentsHolder = (WSIAppComponentsProvider) activity;
        mRootViewProvider = (ApplicationRootViewHolder) activity;
    }

    @Override
    protected void doPerformShow() {
        // getArguments() must be non-null here, since initDefaultMapSettings reads from the bundle
        // directly.
        initDefaultMapSettings(getArguments());
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Margins are recomputed for the new orientation before the superclass handles the change.
        layoutForScreenOrientation(newConfig.orientation);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_standalone_map;
    }

    @Override
    protected void initDialogBuilders() {
        super.initDialogBuilders();

        WSIMasterActivityDialogProvider.getInstance(mWsiApp,
                mComponentsHolder,
                getActivity()).initDialogFragmentBuilders(getScreenId());
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.MAP;
    }

    @Override
    protected boolean isWeatherUpdatesEnabled() {
        return false;
    }

    @Override
    protected WeatherViewAdapter initWeatherViewAdapter(View view) {
        return null;
    }

    @Override
    protected void doStartFragment() {
        // Destinations whose own screens already contain a map, taken from the current UI theme.
        Set<DestinationEndPoint> mapDestinations = mWsiApp.getSettingsManager()
                                                          .getSettings(WSIAppUiSettings.class)
                                                          .getUITheme()
                                                          .getDestinationsWithMap();

        DestinationEndPoint curDestination = mComponentsProvider.getNavigator().getCurrentDestination();

        // Show the map only if this screen is current or the current destination has no map of its own
        if ((curDestination == getScreenId()) || !mapDestinations.contains(curDestination)) {
            mFragmentView.setVisibility(View.VISIBLE);

            mMapFragment = WSIMapAuxiliaryFragment.addMapFragment(getActivity(),
                    getChildFragmentManager(),
                    R.id.fragment_standalone_map_root, getScreenId(),
                    1);

            // Applies margins right after adding the map, so the first layout already matches the
            // current orientation.
            layoutForScreenOrientation(getResources().getConfiguration().orientation);
        }
    }

    @Override
    protected void doStopFragment() {
        mFragmentView.setVisibility(View.GONE);
        // Undoes the overlap of the content holder by control bar holder 1 that the margin
        // runnable turns on in portrait.
        mRootViewProvider.getRootView().setContentHolderOverlappedByControlBarHolder(1,
                false);

        WSIMapAuxiliaryFragment.removeMapFragment(getActivity(), getChildFragmentManager(), mMapFragment);
    }

    private void layoutForScreenOrientation(final int screenOrientation) {
        if (mMapFragment == null) {
            return;
        }
        switch (screenOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (AppConfigInfo.DEBUG) {
                    Log.d(getClass().getSimpleName(), "onConfigurationChanged: ORIENTATION_PORTRAIT");
                }
                applyMapViewMargins();
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                if (AppConfigInfo.DEBUG) {
                    Log.d(getClass().getSimpleName(), "onConfigurationChanged: ORIENTATION_LANDSCAPE");
                }
                removeMapViewMargins();
                break;
            default:
                break;
        }
    }

    /**
     * Example: a control bar 120 px tall gives the map a top margin of 120 at once. A height of 0
     * means the bar has not been laid out yet, so the work is posted to the root view's queue to
     * run after layout, and it reads the height again then.
     */
    private void applyMapViewMargins() {
        ApplicationRootView rootView = mRootViewProvider.getRootView();

        ViewGroup controlsHolder = rootView.getControlBarHolder(1);
        int controlHolderHeight = 0;

        if (controlsHolder != null) {
            controlHolderHeight = controlsHolder.getHeight();
        }

        // Not laid out yet: apply the margins once the root view has been measured
        if (controlHolderHeight == 0) {
            rootView.post(mApplyMapViewMarginsRunnable);
        } else {
            mApplyMapViewMarginsRunnable.run();
        }
    }

    private void removeMapViewMargins() {
        mMapFragment.setMapViewMargin(0, 0, 0, 0);
    }

    private final Runnable mApplyMapViewMarginsRunnable = new Runnable() {
        @Override
        public void run() {
            // Lets the content run under the control bar, so the top margin keeps the map clear of
            // it. A missing holder yields a margin of 0.
            mRootViewProvider.getRootView().setContentHolderOverlappedByControlBarHolder(1, true);

            ViewGroup controlsHolder = mRootViewProvider.getRootView().getControlBarHolder(1);
            int controlHolderHeight = 0;
            if (controlsHolder != null) {
                controlHolderHeight = controlsHolder.getHeight();
            }

            mMapFragment.setMapViewMargin(0, controlHolderHeight, 0, 0);
        }
    };

    /**
     * The zoom defaults to -1 when the key is absent. The camera is set only when a default
     * location was passed.
     */
    private void initDefaultMapSettings(Bundle args) {
        WSILocation defaultLocation = args.getParcelable("map_default_location");
        int zoomLevel = args.getInt("map_default_zoom_level", -1);
        if (defaultLocation != null) {
        	mMapFragment.initMapCameraPosition(defaultLocation.getGeoPoint(), zoomLevel);
        }
    }

}
