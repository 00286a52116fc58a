/*
 * First-run screen that lists a GPS entry followed by the saved stationary locations, plus an add
 * link that opens location search. The inner adapter builds the list when content is initialized.
 * If location settings are not ready yet, only the GPS entry is shown and the fragment registers
 * for the initialized callback, which rebuilds the list and unregisters. Picking GPS first checks
 * that GPS is on and location permission is granted, asking for permission or showing a dialog
 * otherwise. Picking a saved location makes it home and current and opens the pinpoint step. After
 * layout, the add link is restyled by how much space is left below the list.
 */
package com.belronor.android.weather.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.location.LocationUtils;
import com.belronor.android.framework.app.settings.location.OnWSIAppLocationSettingsInitializedListener;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.ui.dialogs.AlertDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.PermissionUtils;
import com.belronor.android.framework.utils.UIUtils;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.weather.R;

import java.util.ArrayList;
import java.util.List;

public class FUELocationsFragment extends WSIAppFragment implements
        OnWSIAppLocationSettingsInitializedListener {


    /**
     * Replaced by a new instance each time the list changes; its constructor refills
     * mLocationsList.
     */
    private LocationAdapter mAdapter;
    private ViewGroup mLocationsList;
    /**
     * Spacer whose height after layout tells whether the add link fits below the list.
     */
    private View mFillerView;
    private View mContent;
    private TextView mLocationAdd;

    /**
     * Set in initializeContent; onDestroyView and the settings callback both depend on it being
     * set.
     */
    protected WSIAppLocationsSettings mLocationsSettings;

    @Override
    protected int getLayout() {
        return R.layout.fue_locations_list_view;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);

        mContent    = content;
        mLocationsSettings = mWsiApp.getSettingsManager().getSettings(
                WSIAppLocationsSettings.class);

        // The list container must be found before setListAdapter, which inflates rows into it.
        mLocationsList = (ViewGroup) Ui.viewById(content, R.id.locations_list);
        {
            setListAdapter();
        }

        mLocationAdd = (TextView) Ui.viewById(content, R.id.locations_add);
        mLocationAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                UIUtils.hideSoftKeyboard(mLocationsList);
                mComponentsProvider
                        .getNavigator()
                        .navigateTo(DestinationEndPoint.FUE_LOCATION_SEARCH,
                                    null, Navigator.NavigationAction.FUE);
            }

        });

        // The filler must be set before the layout listener is added, because onGlobalLayout reads
        // its height.
        mFillerView  = content.findViewById(R.id.locations_selection_filler);
        initOnGlobalLayoutListener();
    }

    /**
     * Adds a layout listener that restyles the add link from the filler height and then removes
     * itself, so it acts on the next layout pass only.
     */
    private void initOnGlobalLayoutListener() {
        // after layout being done by OS, we check is there enough space for
        // +add location text
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // if there is no enough space, we change drawable and move text upper
                if(mFillerView.getHeight() <= 2) {
                    // The threshold is a filler height of 2 px or less. This branch gives the link
                    // a centered bar style with the 16-size text style. The other branch sets it
                    // left-aligned on a transparent background with 13-size black text.
                    mLocationAdd.setBackgroundResource(R.color.fue_nav_bar_background);
                    mLocationAdd.setGravity(Gravity.CENTER);
                    mLocationAdd.setTextAppearance(mWsiApp, R.style.textNormal16);

                    mLocationAdd.setTextColor(mWsiApp.getResources().getColor(R.color.fue_screen_location_text_color));
                } else {
                    mLocationAdd.setBackgroundResource(R.color.fue_items_background_transparent);
                    mLocationAdd.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    mLocationAdd.setTextAppearance(mWsiApp, R.style.textNormal13);
                    mLocationAdd.setTextColor(mWsiApp.getResources().getColor(android.R.color.black));
                }
                // Removed after the first call; onWSIAppLocationSettingsInitialized adds a fresh
                // listener when the list changes.
                mContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public DestinationEndPoint getScreenId() {
        return DestinationEndPoint.FUE_LOCATIONS;
    }

    @Override
    protected void initDialogBuilders() {
        WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsProvider, getActivity())
                .initDialogFragmentBuilders(getScreenId());
        // Registers the permission-disabled dialog under id 10047 for this screen; the
        // denied-permission path shows it by that id.
        mComponentsProvider.getNavigator().addDialogBuilder(createPermissionLocationDisabledBuilder(),
                10047, getScreenId());
    }

    /**
     * A null location stands for the GPS entry at the top of the list; position is not used here.
     */
    protected void onLocationClick(final int position, final WSILocation location) {
        if(location == null) {
            final boolean isGPSAvailable = LocationUtils.isGpsEnabled(getContext());
            // Stays true when PermissionUtils.doCheckPermissions() reports that no runtime check
            // applies.
            boolean isGPSPermitted = true;

            if (PermissionUtils.doCheckPermissions()) {
                isGPSPermitted = PermissionUtils.isLocationPermissionsGranted(getContext());
            }

            // Order matters. With GPS off and permission missing, the permission request wins.
            // Dialog 10036 for disabled GPS appears only once permission is granted.
            if (isGPSAvailable && isGPSPermitted) {
                // Clears any stationary home before making GPS the current location.
                mLocationsSettings.setHomeLocation(null);
                mLocationsSettings.setGPSLocationAsCurrent();

                mComponentsProvider.getNavigator().navigateTo(
                        DestinationEndPoint.FUE_WEATHER_NOTIFICATION,
                        null, Navigator.NavigationAction.FUE);
            } else if(!isGPSPermitted) {
                // Request code 122 is the one handled in onRequestPermissionsResult.
                PermissionUtils.checkLocationPermissions(this,
                        122);
            } else if(!isGPSAvailable) {
                mComponentsProvider.getNavigator().showDialog(
                        10036);
            }

        } else {
            // Saved before navigating, so the pinpoint step starts with this location already home
            // and current. new_location_key is false because it is an existing saved location.
            mLocationsSettings.setHomeLocation(location);
            mLocationsSettings.setStationaryLocationAsCurrent(location);

            final Bundle arguments = new Bundle(3);
            arguments.putParcelable("location_key", location);
            arguments.putBoolean("new_location_key", false);
            arguments.putBoolean("location_set_as_home_key", false);
            mComponentsProvider.getNavigator()
                    .navigateTo(DestinationEndPoint.FUE_LOCATION_PINPOINT,
                            arguments, Navigator.NavigationAction.FUE);
        }
    }

    @Override
    protected int getViewForBackground() {
        return R.id.location_list_view_root;
    }

    @Override
    public int getBackgroundDrawableResID() {
        return R.drawable.startup_background;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in case the settings never finished initializing while this view existed.
        mLocationsSettings.unregisterOnLocationSettingsInitializedListener(this);
    }

    private void setListAdapter() {

        // The list always starts with a null entry, which the adapter renders as the GPS item.
        List<WSILocation> allLocations = new ArrayList<>();
        allLocations.add(null);
        // While the settings are uninitialized, only the GPS entry shows; the callback later fills
        // in the stationary locations.
        if(!mLocationsSettings.isInitialized()) {
            mLocationsSettings.registerOnLocationSettingsInitializedListener(this);
        } else {
            allLocations.addAll(mLocationsSettings.getStationaryLocations());
        }
        // Creating the adapter clears and refills mLocationsList right away.
        mAdapter = new LocationAdapter(mLocationsList, allLocations);
    }

    /**
     * Same list as the initialized branch of setListAdapter: null first, then the stationary
     * locations. It unregisters afterwards so the rebuild happens once.
     */
    @Override
    public void onWSIAppLocationSettingsInitialized() {
        List<WSILocation> allLocations = new ArrayList<>();
        allLocations.add(null);
        allLocations.addAll(mLocationsSettings.getStationaryLocations());
        mAdapter = new LocationAdapter(mLocationsList, allLocations);
        mLocationsSettings.unregisterOnLocationSettingsInitializedListener(this);
        // anyway, new location added to the list, we need to check is there enough space now
        if(mFillerView != null) {
            initOnGlobalLayoutListener();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // An empty results array, as Android delivers for an interrupted request, is ignored.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 122:
                    // Only the first grant result is checked.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        mLocationsSettings.setHomeLocation(null);
                        mLocationsSettings.setGPSLocationAsCurrent();
                        mComponentsProvider.getNavigator().navigateTo(
                                DestinationEndPoint.FUE_WEATHER_NOTIFICATION,
                                null, Navigator.NavigationAction.FUE);
                    } else {
                        // The denied-permission dialog is posted to run 10 ms later on this
                        // thread's looper instead of being shown directly from the callback.
                        final Handler hlr = new Handler();
                        final Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                mComponentsProvider.getNavigator().showDialog(
                                        10047);
                            }
                        };

                        hlr.postDelayed(task, 10);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * A hand-rolled list rather than a framework adapter. It clears the container and inflates one
     * row per entry straight into it, so a new instance replaces the whole list.
     */
    private class LocationAdapter {

        private final List<WSILocation> mLocations;
        private final ViewGroup mContainer;

        private LocationAdapter(ViewGroup container, List<WSILocation> locations) {
            mLocations = locations;
            mContainer = container;
            container.removeAllViews();
            initViews(LayoutInflater.from(getContext()));
        }

        private void initViews(final LayoutInflater inflater) {

            for (int idx = 0; idx < mLocations.size(); idx++) {
                final WSILocation location = mLocations.get(idx);
                // Inflated with a null parent, so the root layout params from the item XML are not
                // applied.
                final View view = inflater.inflate(R.layout.fue_locations_list_item, null);
                if(idx == 0) {  // first item does not have separator
                    ((View) view.findViewById(R.id.location_screen_list_item_separator))
                            .setVisibility(View.GONE);
                }
                initView(view, location);
                // Only the description view is clickable; the location and index are captured for
                // onLocationClick.
                setOnClickItemListener(view.findViewById(R.id.location_item_desc), location, idx);
                mContainer.addView(view);
            }
        }

        /**
         * A null location shows the current-location label with the special icon visible. Any
         * other location shows its short description with the icon hidden.
         */
        private View initView(View view, WSILocation location) {
            final String text;
            final boolean isCurrentLocationGPS = (location == null);

            if (!isCurrentLocationGPS) {
                text = location.getShortDescription();
            } else {
                text = getString(R.string.locations_current_location_item);
            }

            View specIcon = view.findViewById(R.id.location_spec_icon);
            specIcon.setVisibility(isCurrentLocationGPS ? View.VISIBLE : View.GONE);

            final TextView itemAliasTx =
                    (TextView) Ui.viewById(view, R.id.location_item_alias);
            itemAliasTx.setText(text);

            return null;
        }

        private void setOnClickItemListener(View item, final WSILocation location, final int position) {
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onLocationClick(position, location);
                }
            });
        }
    }

    /**
     * Builds dialog 10047, which cannot be cancelled. Its positive button opens the app's
     * permission settings, and the negative button has no listener.
     */
    private DialogFragmentBuilder createPermissionLocationDisabledBuilder() {
        final AlertDialogFragmentBuilder builder =
                DialogBuildersFactory.createAlertDialogFragmentBuilder(getActivity(),
                        mComponentsProvider.getNavigator(),
                        10047);

        builder.setTitle(R.string.android_permission_dialog_location_title);
        builder.setMessage(R.string.android_permission_dialog_location_message);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.android_permission_dialog_settings,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        PermissionUtils.openPermissionSettings(FUELocationsFragment.this.getActivity());
                    }
                });

        builder.setNegativeButton(R.string.android_permission_dialog_cancel, null);

        return builder;
    }
}
