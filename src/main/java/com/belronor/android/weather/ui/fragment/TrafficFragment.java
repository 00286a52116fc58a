/*
 * Shows a traffic map screen: a child map fragment switched to the normal map type, a bar of
 * toggle controls that pick raster overlays or incident overlays, and a find-me control that
 * centres the map on the device location after permission and provider checks. Setup is spread
 * over lifecycle callbacks and self-posted handler messages. initializeContent pushes the traffic
 * settings mode and builds the bar, doStartFragment adds the map fragment and queues map setup,
 * and handleMessage retries each step until the view or map exists. Orientation changes relay out
 * the bar and reapply map margins and paddings once a layout pass gives real sizes. doStopFragment
 * saves the camera, restores the earlier map type and pin visibility, and removes the map
 * fragment; onDestroyView pops the mode pushed at setup.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.WSIAppSettingsMode;
import com.belronor.android.framework.app.settings.WSIAppTrafficSettings;
import com.belronor.android.framework.app.settings.location.LocationUtils;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.skin.SkinTraffic;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.CheckableRelativeLayout;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.app.ui.dialogs.AlertDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WeatherAppFragmentWithMap;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.WSIMapType;
import com.belronor.android.framework.map.settings.rasterlayer.Layer;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.PermissionUtils;
import com.belronor.android.framework.utils.UIUtils;
import com.belronor.android.framework.utils.UnitsConvertor;
import com.belronor.android.weather.R;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.AbstractLocationFragment;
import com.belronor.android.weather.ui.ApplicationRootViewHolder;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;

import java.util.Set;

/**
 * Receives the check changes of its own controls through onCheckedChanged. The map fragment, the
 * pin marker and the saved map type are fields shared by lifecycle callbacks, handler messages and
 * click listeners, so most paths test for null or call isMapFragmentInitialized before touching
 * the map.
 */
public class TrafficFragment extends WeatherAppFragmentWithMap implements CheckableRelativeLayout.OnCheckedChangeListener {

    /**
     * Message codes handled by handleMessage; doStopFragment removes all three from mUIHandler so
     * no queued step runs after the screen stops.
     */
    private final static int MSG_INIT_TRAFFIC_MAP = 0x1001;
    private final static int MSG_INIT_TRAFFIC_CONTROL_LAYER = 0x1002;
    private final static int MSG_INIT_TRAFFIC_MAP_MARGIN = 0x1003;
    /**
     * Delay in milliseconds before rerunning the orientation setup when a layout pass finds the
     * map fragment still has no view.
     */
    private final static int DELAY_BETWEEN_CHECKING_WHETHER_MAP_IS_LOADED = 4100;

    /**
     * Zoom used when the stored traffic zoom level is 0, see getMapZoomLevel.
     */
    private static final int MAP_ZOOM_STREET_LEVEL = 14;

    /**
     * Pushed in initializeContent and popped in onDestroyView, and also passed to the map fragment
     * so it is created for the same mode.
     */
    private static final int SETTINGS_MODE = WSIAppSettingsMode.MODE_TRAFFIC;

    private WSIAppTrafficSettings mTrafficSettings;
    private WSIMapRasterLayerOverlaySettings mRasterLayerOverlaySettings;
    private WSIAppLocationsSettings mLocationSettings;
    /**
     * Created in doStartFragment only when this screen is current or the current destination has
     * no map of its own, so it can be null in any callback that runs before that.
     */
    private WSIMapAuxiliaryFragment mMapFragment = null;
    private ApplicationRootViewHolder mRootViewProvider;

    /**
     * Built with this fragment as its callback, so every message sent to it reaches handleMessage,
     * and posted runnables run on the looper of the thread that builds the fragment.
     */
    private final Handler mUIHandler = new Handler(this);
    /**
     * Holder of the controls; its measured height in portrait or width in landscape becomes the
     * map margin and part of the map padding.
     */
    private View mTrafficLayerControlsHolder;
    /**
     * Pin for the current, saved or GPS location; removed in doStopFragment and before it is moved
     * to the saved point or a resolved GPS location.
     */
    private Marker mPinMarker = null;
    /**
     * Set just before the automatic find-me click so that click uses the stored or street-level
     * zoom instead of the present camera zoom; cleared once used.
     */
    private boolean mUseDefaultZoomLevel;
    private static final WSIMapType TRAFFIC_MAP_TYPE = WSIMapType.NORMAL;
    /**
     * Map type in force before this screen switched to the traffic type. NONE means nothing has
     * been saved yet, which keeps a later save from overwriting the earlier type with the traffic
     * type; doStopFragment restores it.
     */
    private WSIMapType mMapTypeSaved = WSIMapType.NONE;

    /**
     * Ids given in code to the inflated controls by initTrafficControl; the check handler and
     * layout code look controls up by these ids, not by layout ids.
     */
    @IdRes
    private static final int TRAFFIC_RADAR_ID = 0x1003;
    @IdRes
    private static final int TRAFFIC_ROADS_ID = 0x1004;
    @IdRes
    private static final int TRAFFIC_INCIDENTS_ID = 0x1005;
    @IdRes
    private static final int TRAFFIC_FIND_ME_ID = 0x1006;

    @Override
    public void onStop() {
        super.onStop();
        // Sets back the location settings flag that onStart clears while this screen is started.
        mLocationSettings.setUpdateMapCameraPossition(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        mLocationSettings.setUpdateMapCameraPossition(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement ApplicationRootViewHolder or this cast throws; its
        // root view is used to mark content as overlapped by the control bar.
        mRootViewProvider = (ApplicationRootViewHolder)activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Relays out the bar and queues new map margins for the new orientation before the
        // superclass handles the change.
        initLayoutForScreenOrientation(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.TRAFFIC;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_traffic;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);

        // The mode is pushed before the three settings lookups so they are read for the traffic
        // mode.
        mWsiApp.getSettingsManager().pushSettingsMode(SETTINGS_MODE);
        mTrafficSettings = mWsiApp.getSettingsManager().getSettings(WSIAppTrafficSettings.class);
        mRasterLayerOverlaySettings = mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class);
        mLocationSettings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);

        mTrafficLayerControlsHolder = content.findViewById(R.id.traffic_layer_controls_holder);

        // The bar must be built first, because initCheckedLayoutSize finds the controls by the ids
        // assigned while building it.
        initTrafficLayerControlBar(content);
        initCheckedLayoutSize(content);

        // Check states are applied through the handler rather than here, so they wait until
        // getView returns this content; handleMessage reposts the message while it is still null.
        mUIHandler.sendEmptyMessage(MSG_INIT_TRAFFIC_CONTROL_LAYER);

        // Set listeners for video traffic
        if (mTrafficSettings.mrssSettingsInititalized()) {
            // The video traffic link only gets a click listener when mrssSettingsInititalized
            // returns true; otherwise this code adds no action to it.
            content.findViewById(R.id.open_video_traffic_page).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.VIDEO_TRAFFIC, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Pops the mode pushed in initializeContent, keeping each push matched by one pop.
        mWsiApp.getSettingsManager().popSettingsMode();
        super.onDestroyView();
    }

    @Override
    protected void doStartFragment() {

        final WSIAppUiSettings uiSettings = mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class);
        final Set<DestinationEndPoint> destinationsWithMap = uiSettings.getUITheme().getDestinationsWithMap();
        final DestinationEndPoint curDestination = mComponentsProvider.getNavigator().getCurrentDestination();
        // The map is attached only when this screen is the current destination or the current
        // destination is not one with a map; otherwise the fragment view is left as it is.
        if ((curDestination == getScreenId()) || !destinationsWithMap.contains(curDestination)) {
            mFragmentView.setVisibility(View.VISIBLE);

            mMapFragment = WSIMapAuxiliaryFragment.addMapFragment(getActivity(), getChildFragmentManager(), R.id.traffic_map_view_container, getScreenId(), SETTINGS_MODE);
            mMapFragment.setMapControlBarVisibility(View.GONE);
            // If the map already exists its type is remembered once and switched at once;
            // initFragmentMap does the same later when the map only becomes available after this.
            if (mMapFragment.getWSIMap() != null && mMapTypeSaved == WSIMapType.NONE) {
                mMapTypeSaved = mMapFragment.getWSIMap().getMapType();
                mMapFragment.getWSIMap().setMapType(TRAFFIC_MAP_TYPE);
            }

            // Map setup goes through the handler since the map may not be ready yet;
            // initFragmentMap reposts itself every 500 ms until it is.
            mUIHandler.sendEmptyMessage(MSG_INIT_TRAFFIC_MAP);

            initLayoutForScreenOrientation(getResources().getConfiguration().orientation);
        }
    }

    @Override
    protected void doStopFragment() {
        // All queued messages and margin runnables are cleared first so none of them touches the
        // views or the map after they are hidden or removed.
        mUIHandler.removeMessages(MSG_INIT_TRAFFIC_CONTROL_LAYER);
        mUIHandler.removeMessages(MSG_INIT_TRAFFIC_MAP);
        mUIHandler.removeMessages(MSG_INIT_TRAFFIC_MAP_MARGIN);
        mUIHandler.removeCallbacks(mApplyMapViewPortraitMarginsRunnable);
        mUIHandler.removeCallbacks(mApplyMapViewLandscapeMarginsRunnable);

        mFragmentView.setVisibility(View.GONE);
        // 1 - bottom control bar holder
        mRootViewProvider.getRootView().setContentHolderOverlappedByControlBarHolder(1, false);

        if (isMapFragmentInitialized()) {
            // Zoom and target are saved before the map fragment is removed, so the next start can
            // restore them through getMapLatLng and getMapZoomLevel.
            mTrafficSettings.saveMapZoomLevel(mMapFragment.getWSIMap().getCameraPosition().zoom);
            mTrafficSettings.saveMapLatLng(mMapFragment.getWSIMap().getCameraPosition().target);
        }

        removePinIfNeeded(mPinMarker);

        if (isMapFragmentInitialized()) {
            // Undoes what initFragmentMap changed: the earlier map type comes back and the app
            // location pin is shown again.
            if (mMapTypeSaved != WSIMapType.NONE) {
                mMapFragment.getWSIMap().setMapType(mMapTypeSaved);
            }

            mMapFragment.getWSIMap().setMapLocationPinVisibility(true);
        }

        WSIMapAuxiliaryFragment.removeMapFragment(getActivity(), getChildFragmentManager(), mMapFragment);
    }

    @Override
    protected WeatherViewAdapter initWeatherViewAdapter(View content) {
        // This screen shows no weather views: it supplies no adapter and, below, turns weather
        // updates off.
        return null;
    }

    @Override
    protected boolean isWeatherUpdatesEnabled() {
        return false;
    }

    @Override
    protected void initDialogBuilders() {
        super.initDialogBuilders();
        // Registers the common dialogs for this screen, then the GPS warning and the location
        // permission warning under the ids that showDialog uses later in the find-me listener and
        // onRequestPermissionsResult.
        WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsProvider, getActivity()).initDialogFragmentBuilders(getScreenId());
        // 10041 - GPS warning dialog
        mComponentsProvider.getNavigator().addDialogBuilder(createGPSWarningDialog(), 10041, getScreenId());
        // 10047 - location permission warning dialog
        mComponentsProvider.getNavigator().addDialogBuilder(AbstractLocationFragment.createPermissionLocationDisabledBuilder(this, mComponentsProvider.getNavigator()), 10047, getScreenId());
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for the three traffic messages and leaves any other code to the superclass.
        boolean result = true;
        switch (msg.what) {
            case MSG_INIT_TRAFFIC_CONTROL_LAYER:
                // While the fragment view is not attached the message is reposted with no delay,
                // so it is retried on the next turn of the message loop.
                if (getView() == null) {
                    mUIHandler.sendEmptyMessage(MSG_INIT_TRAFFIC_CONTROL_LAYER);
                } else {
                    initTrafficMapLayer();
                }

                break;
            case MSG_INIT_TRAFFIC_MAP:
                // initFragmentMap schedules its own retry when the map or view is not ready.
                initFragmentMap();

                break;
            case MSG_INIT_TRAFFIC_MAP_MARGIN:
                // Sent by the margin layout listeners when the map had no view; rerunning the
                // whole orientation setup registers a fresh listener.
                initLayoutForScreenOrientation(getResources().getConfiguration().orientation);

                break;
            default:
                result = super.handleMessage(msg);
        }
        return result;
    }

    @Override
    public void onCheckedChanged(CheckableRelativeLayout chechedLayout, boolean isChecked) {
        // Radar and road weather exclude each other: checking one unchecks the other, and
        // unchecking either falls back to the plain traffic flow layer. Incidents toggle on their
        // own. E.g. with roads checked, checking radar unchecks roads, makes the flow-and-radar
        // layer current and reports its name to analytics.
        Layer newLayer = null;
        switch (chechedLayout.getId()) {
            case TRAFFIC_RADAR_ID:

                if (isChecked) {
                    CheckableRelativeLayout roadControl = (CheckableRelativeLayout)getView().findViewById(TRAFFIC_ROADS_ID);
                    roadControl.setChecked(false);

                    newLayer = mTrafficSettings.getTrafficFlowAndRadarLayer(mRasterLayerOverlaySettings);
                } else {
                    newLayer = mTrafficSettings.getTrafficFlowLayer(mRasterLayerOverlaySettings);
                    // Only the unchecking path reapplies the map paddings, after the overlay falls
                    // back to flow alone.
                    updateMapLogoPosition();
                }
                mRasterLayerOverlaySettings.setCurrentMapLayer(newLayer);
                break;
            case TRAFFIC_ROADS_ID: // Road Weather Index
                if (isChecked) {
                    CheckableRelativeLayout roadControl = (CheckableRelativeLayout)getView().findViewById(TRAFFIC_RADAR_ID);
                    roadControl.setChecked(false);

                    newLayer = mTrafficSettings.getTrafficFlowAndRoadsLayer(mRasterLayerOverlaySettings);
                } else {
                    newLayer = mTrafficSettings.getTrafficFlowLayer(mRasterLayerOverlaySettings);
                    updateMapLogoPosition();
                }
                mRasterLayerOverlaySettings.setCurrentMapLayer(newLayer);
                break;
            case TRAFFIC_INCIDENTS_ID:
                mTrafficSettings.setTrafficIncidentOverlayEnabled(isChecked);
                mWsiApp.getAnalyticsProvider().onLayerSelection("Incident", isChecked);
                break;
        }
        // The resulting raster layer is reported as selected even when a control was unchecked and
        // the flow layer is the outcome; incidents were already reported above.
        if (newLayer != null) {
            mWsiApp.getAnalyticsProvider().onLayerSelection(newLayer.getName(), true);
        }

    }

    /**
     * Restores control states from settings. The current raster layer id is matched
     * case-insensitively in either naming order to check radar or roads; any other id, or no
     * current layer, leaves both as they are. Incidents follow the saved overlay flag in every
     * case.
     */
    private void initTrafficMapLayer() {
        final View rootView = getView();
        final Layer trafficOverlayLayer = mRasterLayerOverlaySettings.getCurrentLayer();
        if (trafficOverlayLayer != null) {
            String layerId = trafficOverlayLayer.getLayerID().getLayerIdentifier();
            if ("TrafficFlowAndRadar".equalsIgnoreCase(layerId) || "RadarAndTrafficFlow".equalsIgnoreCase(layerId)) {
                ((CheckableRelativeLayout)rootView.findViewById(TRAFFIC_RADAR_ID)).setChecked(true);
            } else if ("TrafficOverRoadWeather".equalsIgnoreCase(layerId) || "RoadWeatherOverTraffic".equalsIgnoreCase(layerId)) {
                ((CheckableRelativeLayout)rootView.findViewById(TRAFFIC_ROADS_ID)).setChecked(true);
            }
        }

        ((CheckableRelativeLayout)rootView.findViewById(TRAFFIC_INCIDENTS_ID)).setChecked(mTrafficSettings.isTrafficIncidentOverlayEnabled());
    }

    /**
     * Sizes all four controls as squares from the shorter screen side, so the size is the same in
     * both orientations.
     */
    private void initCheckedLayoutSize(final View view) {
        int minimumWidht = getResources().getDimensionPixelSize(R.dimen.traffic_screen_checkable_item_width);
        int maximumWidht = getResources().getDimensionPixelSize(R.dimen.settings_screen_checkable_item_max_width);
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = Math.min(point.x, point.y);

        // E.g. a 1080 by 1920 screen gives 1080 / 4.9, truncated to 220 px, then clamped between
        // the two dimension resources; if the minimum is larger than the maximum, the maximum wins
        // because it is applied last.
        int width = (int)(screenWidth / 4.9);
        width = Math.max(minimumWidht, width);
        width = Math.min(width, maximumWidht);

        // One LayoutParams object is given to all four controls, so a later change to it affects
        // every control.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.findViewById(TRAFFIC_RADAR_ID).getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        view.findViewById(TRAFFIC_RADAR_ID).setLayoutParams(layoutParams);
        view.findViewById(TRAFFIC_ROADS_ID).setLayoutParams(layoutParams);
        view.findViewById(TRAFFIC_INCIDENTS_ID).setLayoutParams(layoutParams);
        view.findViewById(TRAFFIC_FIND_ME_ID).setLayoutParams(layoutParams);
    }

    /**
     * Needs both an initialised map and an attached view; otherwise it reschedules itself. It
     * forces the traffic map type, places the pin and then sets the camera from the saved
     * position, or fakes a find-me tap when nothing is saved.
     */
    private void initFragmentMap() {
        if (isMapFragmentInitialized() && getView() != null) {

            // Stores the earlier map type only if doStartFragment could not, so the restored type
            // is never the traffic type set here.
            if (mMapFragment.getWSIMap() != null && mMapTypeSaved == WSIMapType.NONE) {
                mMapTypeSaved = mMapFragment.getWSIMap().getMapType();
            }
            mMapFragment.getWSIMap().setMapType(TRAFFIC_MAP_TYPE);
            //hide app's location pin
            mMapFragment.getWSIMap().setMapLocationPinVisibility(false);

            // Saved target plus a flag; null means no position has been saved yet. When the flag
            // is true, the pin moves from the current location to the saved point.
            Pair<LatLng, Boolean> latLng = mTrafficSettings.getMapLatLng();
            if (mLocationSettings.getCurrentLocation() != null) {
                WSILocation loc = mLocationSettings.getCurrentLocation();
                //mark current location with a pin
                mPinMarker = addPin(loc.getGeoPoint(), mLocationSettings.isGPSLocationSetAsCurrent() ? R.drawable.pinhead : R.drawable.currently_selected_location);
            }

            if (latLng == null) {
                // With nothing saved, a simulated tap on find-me centres on the device location at
                // the stored or street zoom; posting it to the control runs it after the work now
                // on the queue.
                getView().findViewById(TRAFFIC_FIND_ME_ID).post(new Runnable() {
                    public void run() {
                        mUseDefaultZoomLevel = true;
                        getView().findViewById(TRAFFIC_FIND_ME_ID).performClick();
                    }
                });
            } else {
                if (latLng.second) {
                    removePinIfNeeded(mPinMarker);
                    mPinMarker = addPin(latLng.first, R.drawable.pinhead);
                }
                // Zoom is rounded for the camera, e.g. a stored 11.6 becomes 12 and a stored 0
                // becomes 14.
                mMapFragment.initMapCameraPosition(latLng.first, Math.round(getMapZoomLevel()));
            }
        } else {
            // Retries every 500 ms until both the map and the view exist.
            mUIHandler.sendEmptyMessageDelayed(MSG_INIT_TRAFFIC_MAP, 500);
        }
    }

    private boolean isMapFragmentInitialized() {
        return mMapFragment != null && mMapFragment.getWSIMap() != null;
    }

    private void initLayoutForScreenOrientation(int screenOrientation) {
        // Orientation values other than portrait and landscape, such as undefined, change nothing.
        switch (screenOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (AppConfigInfo.DEBUG) {
                    Log.d(mTag, "initLayoutForScreenOrientation :: ORIENTATION_PORTRAIT");
                }
                initPortraitView();
                applyMapViewMargins(mApplyMapViewPortraitMarginsRunnable);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (AppConfigInfo.DEBUG) {
                    Log.d(mTag, "initLayoutForScreenOrientation :: ORIENTATION_LANDSCAPE");
                }
                initLandscapeView();
                applyMapViewMargins(mApplyMapViewLandscapeMarginsRunnable);
                break;
            default:
                break;
        }
    }

    private void updateMapLogoPosition() {
        // Chooses the padding runnable for the current orientation and posts it instead of running
        // it.
        applyMapViewMargins(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? mApplyMapViewPortraitPaddings : mApplyMapViewLandscapePaddings);
    }

    /**
     * In portrait the bar lies along the bottom, so the bottom padding adds the bar height and the
     * legend's vertical offset to the base padding; e.g. padding 16, bar 120 and offset 40 give a
     * bottom padding of 176.
     */
    private final Runnable mApplyMapViewPortraitPaddings = new Runnable() {
        @Override
        public void run() {
            final int controlBarHeight = mTrafficLayerControlsHolder.getHeight();
            final int padding = getMapPadding();

            final int offsetY = mMapFragment.getLegendOffset().y;

            mMapFragment.setMapViewPadding(padding, 0, 0, padding + controlBarHeight + offsetY);
        }
    };

    /**
     * In landscape the bar is on the right and covered by the map's right margin, so only the base
     * padding and legend offset go to the bottom.
     */
    private final Runnable mApplyMapViewLandscapePaddings = new Runnable() {
        @Override
        public void run() {
            final int padding = getMapPadding();
            final int offsetY = mMapFragment.getLegendOffset().y;
            mMapFragment.setMapViewPadding(padding, 0, 0, padding + offsetY);
        }
    };

    /**
     * Turns the bar into a full-height column on the right: the bottom rule is cleared by passing
     * 0 and the right rule is added, the controls stack vertically and the separator becomes a one
     * dp vertical line.
     */
    private void initLandscapeView() {
        if (getView() != null) {
            View controlBar = getView().findViewById(R.id.traffic_control_bar);
            RelativeLayout.LayoutParams controlBarParams = (RelativeLayout.LayoutParams)controlBar.getLayoutParams();

            controlBarParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            controlBarParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            controlBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            controlBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

            ((LinearLayout)controlBar).setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout containerHolder = (LinearLayout)getView().findViewById(R.id.traffic_layer_controls_holder);
            LinearLayout.LayoutParams containerHolderParams = (LinearLayout.LayoutParams)containerHolder.getLayoutParams();

            containerHolderParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            containerHolderParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;

            containerHolder.setLayoutParams(containerHolderParams);
            containerHolder.setOrientation(LinearLayout.VERTICAL);

            View separator = getView().findViewById(R.id.traffic_layer_control_bar_separator);
            LinearLayout.LayoutParams separatorParams = (LinearLayout.LayoutParams)separator.getLayoutParams();
            separatorParams.width = UnitsConvertor.convertDipToPx(1);
            separatorParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            separator.setLayoutParams(separatorParams);
        }
    }

    /**
     * Mirror of initLandscapeView: a full-width bar on the bottom with the right rule cleared,
     * controls in a row and a one dp horizontal separator.
     */
    private void initPortraitView() {
        if (getView() != null) {
            View controlBar = getView().findViewById(R.id.traffic_control_bar);

            RelativeLayout.LayoutParams controlBarParams = (RelativeLayout.LayoutParams)controlBar.getLayoutParams();
            controlBarParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            controlBarParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            controlBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            controlBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            ((LinearLayout)controlBar).setOrientation(LinearLayout.VERTICAL);

            LinearLayout containerHolder = (LinearLayout)getView().findViewById(R.id.traffic_layer_controls_holder);
            LinearLayout.LayoutParams containerHolderParams = (LinearLayout.LayoutParams)containerHolder.getLayoutParams();

            containerHolderParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            containerHolderParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;

            containerHolder.setLayoutParams(containerHolderParams);
            containerHolder.setOrientation(LinearLayout.HORIZONTAL);

            ((LinearLayout)controlBar).setOrientation(LinearLayout.VERTICAL);

            View separator = getView().findViewById(R.id.traffic_layer_control_bar_separator);
            LinearLayout.LayoutParams separatorParams = (LinearLayout.LayoutParams)separator.getLayoutParams();
            separatorParams.height = UnitsConvertor.convertDipToPx(1);
            separatorParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            separator.setLayoutParams(separatorParams);
        }
    }

    private void applyMapViewMargins(Runnable applyMarginsRunnable) {
        // Posting lets doStopFragment remove the runnable with removeCallbacks if it has not run
        // yet.
        mUIHandler.post(applyMarginsRunnable);
    }

    /**
     * Marks the content as overlapped by the bottom bar holder, then waits for a layout pass so
     * the bar has a real height. The listener removes itself once the fragment is hidden or the
     * margins are set; while the map has no view it stays registered and also schedules a delayed
     * full retry.
     */
    private final Runnable mApplyMapViewPortraitMarginsRunnable = new Runnable() {
        @Override
        public void run() {
            mRootViewProvider.getRootView().setContentHolderOverlappedByControlBarHolder(1, true);
            mTrafficLayerControlsHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mFragmentView.getVisibility() != View.VISIBLE) {
                        UIUtils.removeOnGlobalLayoutListener(mTrafficLayerControlsHolder, this);
                    } else if (mMapFragment.getView() == null) {
                        mUIHandler.sendEmptyMessageDelayed(MSG_INIT_TRAFFIC_MAP_MARGIN, DELAY_BETWEEN_CHECKING_WHETHER_MAP_IS_LOADED);
                    } else {
                        mMapFragment.setLegendAlignPatern(false,false, false, true);
                        // The map ends above the bar through a bottom margin equal to the bar
                        // height; the paddings then run directly since sizes are now known.
                        mMapFragment.setMapViewMargin(0, 0, 0, mTrafficLayerControlsHolder.getHeight());
                        mApplyMapViewPortraitPaddings.run();
                        UIUtils.removeOnGlobalLayoutListener(mTrafficLayerControlsHolder, this);
                    }
                }
            });
        }
    };

    private final Runnable mApplyMapViewLandscapeMarginsRunnable = new Runnable() {
        @Override
        public void run() {
            mRootViewProvider.getRootView().setContentHolderOverlappedByControlBarHolder(1, true);
            mTrafficLayerControlsHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mFragmentView.getVisibility() != View.VISIBLE) {
                        UIUtils.removeOnGlobalLayoutListener(mTrafficLayerControlsHolder, this);
                    } else if (mMapFragment.getView() == null) {
                        mUIHandler.sendEmptyMessageDelayed(MSG_INIT_TRAFFIC_MAP_MARGIN, DELAY_BETWEEN_CHECKING_WHETHER_MAP_IS_LOADED);
                    } else {
                        mMapFragment.setLegendAlignPatern(false,false, false, true);
                        // Same as the portrait listener, but the bar width becomes the map's right
                        // margin.
                        mMapFragment.setMapViewMargin(0, 0, mTrafficLayerControlsHolder.getWidth(), 0);
                        mApplyMapViewLandscapePaddings.run();
                        UIUtils.removeOnGlobalLayoutListener(mTrafficLayerControlsHolder, this);
                    }
                }
            });
        }
    };

    /**
     * Inflates the same item layout four times, gives each its id, title and icon, and adds them
     * in the order radar, roads, incidents, find me. Find me gets no check listener; it acts as a
     * button through its click listener below.
     */
    private void initTrafficLayerControlBar(View content) {

        ViewGroup containerHolder = (ViewGroup)content.findViewById(R.id.traffic_layer_controls_holder);

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // With a null parent the item root's layout attributes are not applied; addView gives it
        // the holder's default parameters and initCheckedLayoutSize sets the size afterwards.
        View controlView = inflater.inflate(R.layout.traffic_layer_control_item, null);
        initTrafficControl(controlView, TRAFFIC_RADAR_ID, R.string.traffic_radar, R.drawable.mapsettingsiconprecipradar, this);
        containerHolder.addView(controlView);

        controlView = inflater.inflate(R.layout.traffic_layer_control_item, null);
        initTrafficControl(controlView, TRAFFIC_ROADS_ID, R.string.traffic_roads, R.drawable.mapsettingsiconroadwxindex, this);
        containerHolder.addView(controlView);

        controlView = inflater.inflate(R.layout.traffic_layer_control_item, null);
        initTrafficControl(controlView, TRAFFIC_INCIDENTS_ID, R.string.traffic_incidents, R.drawable.mapsettingsicontrafficincident, this);
        containerHolder.addView(controlView);

        controlView = inflater.inflate(R.layout.traffic_layer_control_item, null);
        initTrafficControl(controlView, TRAFFIC_FIND_ME_ID, R.string.traffic_find_me, R.drawable.trafficlayersfindme, null);
        containerHolder.addView(controlView);

        // controlView is the last item inflated, so this lookup finds the find-me control.
        controlView.findViewById(TRAFFIC_FIND_ME_ID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckableRelativeLayout locationBtn = (CheckableRelativeLayout)v;
                // Unchecked on each tap, so the control never stays in a checked state.
                locationBtn.setChecked(false);
                boolean isAnyLocationProviderEnabled = LocationUtils.isAnyLocationProviderEnabled(mWsiApp);
                boolean isPermissionGranted = true;
                // The runtime permission is only checked when doCheckPermissions returns true;
                // otherwise it counts as granted.
                if (PermissionUtils.doCheckPermissions()) {
                    isPermissionGranted = PermissionUtils.isLocationPermissionsGranted(getContext());
                }
                if (!isPermissionGranted) {
                    // 122 - location permissions request code
                    PermissionUtils.checkLocationPermissions(TrafficFragment.this, 122);
                } else {
                    if (!isAnyLocationProviderEnabled) {
                        // 10036 - location service is not available dialog
                        mComponentsProvider.getNavigator().showDialog(10036);
                    } else {
                        boolean anyProviderEnabled = LocationUtils.isAnyLocationProviderEnabled(mWsiApp);
                        if (anyProviderEnabled) {
                            if (mMapFragment != null) {
                                // A normal tap keeps the current camera zoom; the automatic first
                                // tap, or a map not yet ready, uses the stored zoom or 14.
                                float mapZoomLevel = getMapZoomLevel();
                                if (mUseDefaultZoomLevel || !isMapFragmentInitialized()) {
                                    mUseDefaultZoomLevel = false;
                                } else {
                                    mapZoomLevel = mMapFragment.getWSIMap().getCameraPosition().zoom;
                                }
                                // When the location resolves, the pin moves to the GPS location if
                                // one is known; otherwise the earlier pin stays.
                                mMapFragment.moveCameraToCurrentLocation(mapZoomLevel, new WSIMapAuxiliaryFragment.CurrentLocationResolvedCallback() {
                                    @Override
                                    public void onCurrentLocationResolved() {
                                        //set current map location pin
                                        WSIAppLocationsSettings locationSettings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
                                        if (locationSettings.getGPSLocation() != null) {
                                            removePinIfNeeded(mPinMarker);
                                            mPinMarker = addPin(locationSettings.getGPSLocation().getGeoPoint(), R.drawable.pinhead);
                                        }
                                    }
                                }, true);
                            }
                        } else {
                            // 10041 - GPS warning dialog
                            mComponentsProvider.getNavigator().showDialog(10041);
                        }
                    }
                }
            }

        });

        // Skin colours apply only when a traffic skin is defined; otherwise the layout's own
        // colours stay.
        View separator = content.findViewById(R.id.traffic_layer_control_bar_separator);
        WeatherAppSkinSettings weatherAppSkinSettings = mWsiApp.getSettingsManager().getSettings(WeatherAppSkinSettings.class);

        SkinTraffic skinTraffic = weatherAppSkinSettings.getTrafficSkin();
        if (skinTraffic != null) {

            containerHolder.setBackgroundColor(skinTraffic.controls.color);
            separator.setBackgroundColor(skinTraffic.controls.separatorColor);
        }
    }

    /**
     * A stored 0 is the unset value and becomes street level 14; any other stored value, e.g. 9.5,
     * is returned unchanged.
     */
    private float getMapZoomLevel() {

        float zoomLevel = mTrafficSettings.getMapZoomLevel();

        // if default value return level = STREET
        if (0 == mTrafficSettings.getMapZoomLevel()) {
            zoomLevel = MAP_ZOOM_STREET_LEVEL;
        }

        return zoomLevel;
    }

    /**
     * Fills one inflated item and puts viewId on its checkable layout in place of its layout id,
     * so afterwards it is found by viewId; a null listener means check changes are not reported.
     */
    private void initTrafficControl(View container,
        @IdRes int viewId,
        @StringRes int titleId,
        @DrawableRes int drawableId,
        CheckableRelativeLayout.OnCheckedChangeListener onCheckedChangeListener) {
        final TextView titleText = (TextView)container.findViewById(R.id.traffic_layer_control_item_text);
        titleText.setText(titleId);

        final ImageView image = (ImageView)container.findViewById(R.id.traffic_layer_control_item_image);
        image.setImageResource(drawableId);

        final CheckableRelativeLayout checkableLayout = (CheckableRelativeLayout)container.findViewById(R.id.traffic_layer_control);
        checkableLayout.setOnCheckedChangeListener(onCheckedChangeListener);
        checkableLayout.setId(viewId);
    }

    private DialogFragmentBuilder createGPSWarningDialog() {
        // Uses the exit-confirmation dialog dimensions as the minimum size. OK opens the system
        // location source settings; the Cancel handler does nothing itself.
        final AlertDialogFragmentBuilder builder = DialogBuildersFactory.createAlertDialogFragmentBuilder(getActivity(), mComponentsProvider.getNavigator(), 10041);
        builder.setMinSize(mWsiApp.getResources().getDimensionPixelSize(R.dimen.confirm_exit_dialog_width),
            mWsiApp.getResources().getDimensionPixelSize(R.dimen.confirm_exit_dialog_height));
        builder.setTitle(R.string.traffic_gps_warning_title);
        builder.setMessage(R.string.traffic_gps_warning_message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return builder;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only request code 122 with a non-empty result is handled, and only the first grant
        // result is read.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 122:
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        // A denial shows the permission warning 10 ms later through a new handler
                        // rather than inside this callback.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 10047 - location permission warning dialog
                                mComponentsProvider.getNavigator().showDialog(10047);
                            }
                        }, 10);
                        return;
                    } else {
                        // On grant, the camera moves to the current location just as a find-me tap
                        // would, with the same zoom choice and pin update.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            if (mMapFragment != null) {
                                float mapZoomLevel = getMapZoomLevel();
                                if (mUseDefaultZoomLevel || !isMapFragmentInitialized()) {
                                    mUseDefaultZoomLevel = false;
                                } else {
                                    mapZoomLevel = mMapFragment.getWSIMap().getCameraPosition().zoom;
                                }
                                mMapFragment.moveCameraToCurrentLocation(mapZoomLevel, new WSIMapAuxiliaryFragment.CurrentLocationResolvedCallback() {
                                    @Override
                                    public void onCurrentLocationResolved() {
                                        //set current map location pin
                                        WSIAppLocationsSettings locationSettings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
                                        if (locationSettings.getGPSLocation() != null) {
                                            removePinIfNeeded(mPinMarker);
                                            mPinMarker = addPin(locationSettings.getGPSLocation().getGeoPoint(), R.drawable.pinhead);
                                        }
                                    }
                                }, true);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private Marker addPin(LatLng point, int bitmapId) {
        // Pins are centred on the point by the 0.5, 0.5 anchor and use the given drawable; the map
        // must be initialised before this is called.
        return mMapFragment.getWSIMap().addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(point).icon(BitmapDescriptorFactory.fromResource(bitmapId)));
    }

    private void removePinIfNeeded(Marker marker) {
        // A null marker, as before the first pin is added, is ignored.
        if (marker != null) {
            marker.remove();
        }
    }

    private int getMapPadding(){
        // Base map padding in pixels, to which the padding runnables add the bar height and legend
        // offset.
        return getResources().getDimensionPixelSize(R.dimen.traffic_map_padding);
    }
}
