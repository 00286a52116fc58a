/*
 * Shows a headline's map area in a child map fragment configured from the headline arguments:
 * which raster layer and geo overlays to enable, plus a camera center and a zoom computed from the
 * radius. While the screen is shown it pushes the headlines settings mode and pops it on hide, so
 * the layer changes are made while that mode is on top. The map child is added on start or resume
 * and removed on pause or stop, and two flags keep each of these steps to once per cycle. A top
 * bar shows the current location's short description and a back button. In portrait the map is
 * pushed down by the bar's height, and in landscape the bar is hidden.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.WSIAppSettingsMode;
import com.belronor.android.framework.app.settings.location.CurrentLocationChangeListener;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.skin.SkinHeader;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.map.settings.geodata.GeoOverlay;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;

import java.util.List;

public class HeadlineMapFragment extends WSIAppFragment implements
        CurrentLocationChangeListener, View.OnClickListener {

    private WSIMapAuxiliaryFragment mMapFragment = null;
    private TextView mCurLocationLabel;
    private View mTopBarHolder;
    /**
     * Radius, latitude and longitude are filled in from the arguments only when the fragment is
     * shown.
     */
    private double mRadiusDegrees = 0.0;
    private double mLatitude = 0.0;
    private double mLongitude = 0.0;
    /**
     * Both flags start false; a start sets mStarted and clears mStopped, and a stop does the
     * reverse, so each pair of lifecycle callbacks does the work once.
     */
    private boolean mStarted;
    private boolean mStopped;

    public HeadlineMapFragment() {

        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so location updates reach the label
        // only while the view exists.
        mWsiApp.getSettingsManager()
                .getSettings(WSIAppLocationsSettings.class)
                .registerCurrentLocationChangeListener(this, true);

        return view;
    }

    @Override
    public void onStart() {
        // the panel exists before doPerformShow() sets its layers and camera
        startFragmentIfNecessary();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onStart this finds mStarted set and does nothing; after a pause it adds the map
        // fragment again.
        startFragmentIfNecessary();
    }

    @Override
    public void onPause() {
        // onPause and onStop both call this, and whichever comes first removes the map fragment
        // while the other does nothing.
        stopFragmentIfNecessary();
        super.onPause();
    }

    @Override
    public void onStop() {
        stopFragmentIfNecessary();
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the bar and margins are redone for the new orientation; the map fragment is not
        // added again.
        layoutForScreenOrientation(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        mWsiApp
                .getSettingsManager()
                .getSettings(
                        WSIAppLocationsSettings.class)
                .unregisterCurrentLocationChangeListener(this);
        super.onDestroyView();
    }

    @Override
    protected void doPerformShow() {
        // Push loaded settings for map fragment to the forefront
        mWsiApp.getSettingsManager().pushSettingsMode(WSIAppSettingsMode.MODE_HEADLINES);
        initHeadlineLayersSettings(getArguments());
    }

    @Override
    protected void doPerformHide() {

        mWsiApp.getSettingsManager().popSettingsMode();
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View contentView) {
        super.initializeContent(inflater, contentView);

        mTopBarHolder = contentView
                .findViewById(R.id.fragment_headline_map_top_bar);
        // The bar stays hidden until the portrait margin has been applied, and in landscape it is
        // set to GONE instead.
        mTopBarHolder.setVisibility(View.INVISIBLE);

        SkinHeader skinHeader = getScreenId().getHeaderSkinSettings(
                mWsiApp.getSettingsManager().getSettings(
                        WeatherAppSkinSettings.class));
        if (skinHeader != null) {
            mTopBarHolder.setBackgroundColor(skinHeader.color);
            View separatorView = contentView
                    .findViewById(R.id.fragment_headline_map_top_bar_separator);
            separatorView.setBackgroundColor(skinHeader.separatorColor);
        }

        mCurLocationLabel = (TextView) contentView
                .findViewById(R.id.fragment_headline_map_top_bar_location_label);
        contentView.findViewById(R.id.fragment_headline_map_top_bar_back)
                .setOnClickListener(this);
    }

    @Override
    protected int getLayout() {

        return R.layout.fragment_headline_map;
    }

    @Override
    protected DestinationEndPoint getScreenId() {

        return DestinationEndPoint.HEADLINE_MAP;
    }

    @Override
    public void onCurrentLocationChanged(WSILocation newLocation) {

        // A null location leaves the previous label text in place.
        if (newLocation != null) {
            mCurLocationLabel.setText(newLocation.getShortDescription());
        }
    }

    @Override
    public void onClick(View view) {

        // Only the back button is registered with this listener, so any click goes back.
        mComponentsProvider.getNavigator().popBackStack();
    }

    private void startFragmentIfNecessary() {

        if (!mStarted) {
            doStartFragment();
            mStarted = true;
            mStopped = false;
        }
    }

    private void stopFragmentIfNecessary() {

        if (!mStopped) {
            doStopFragment();
            mStopped = true;
            mStarted = false;
        }
    }

    private void doStartFragment() {

        // A new child fragment using the headlines settings mode is created on every start, and
        // any open geo callout on its map is dismissed.
        mMapFragment = WSIMapAuxiliaryFragment.addMapFragment(getActivity(),
                getChildFragmentManager(), R.id.fragment_headline_map_content,
                getScreenId(), WSIAppSettingsMode.MODE_HEADLINES);
        if (mMapFragment.getWSIMap() != null) {
            mMapFragment.getWSIMap().dismissMapGeoCallout(false);
        }

        // Margins are set for the current orientation right after the map exists, because both
        // margin helpers use mMapFragment.
        layoutForScreenOrientation(getResources().getConfiguration().orientation);

    }

    private void doStopFragment() {

        // Removes the child that doStartFragment added, and the next start adds a new one.
        WSIMapAuxiliaryFragment.removeMapFragment(getActivity(),
                getChildFragmentManager(), mMapFragment);
    }

    private void layoutForScreenOrientation(int screenOrientation) {

        // Orientation values other than portrait and landscape match neither case and leave the
        // layout unchanged.
        switch (screenOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (AppConfigInfo.DEBUG) {
                    Log.d(getClass().getSimpleName(),
                            "onConfigurationChanged: ORIENTATION_PORTRAIT");
                }
                applyMapViewMargins();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (AppConfigInfo.DEBUG) {
                    Log.d(getClass().getSimpleName(),
                            "onConfigurationChanged: ORIENTATION_LANDSCAPE");
                }
                mTopBarHolder.setVisibility(View.GONE);
                removeMapViewMargins();
                break;
        }
    }

    private void initHeadlineLayersSettings(Bundle bundle) {

        List<String> radarLayersIds = bundle
                .getStringArrayList("headline_item_raster_overlays");
        // A missing list under either key leaves the current raster layer or geo overlays
        // untouched.
        initRasterLayers(radarLayersIds);

        List<String> overlayLayersIds = bundle
                .getStringArrayList("headline_item_geo_overlays");
        initGeoOverlays(overlayLayersIds);

        LatLng center = null;
        // A zoom of -1 and a null center are passed on when the arguments give no positive radius
        // or leave both coordinates at zero.
        int zoom = -1;

        mRadiusDegrees = bundle.getDouble(
                "headline_item_radius_degrees", 0);
        if (mRadiusDegrees > 0) {
            int sWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            int sHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

            // The radius is doubled to get the span the screen must cover, measured against the
            // whole display rather than the map view.
            zoom = calculateZoom(mRadiusDegrees * 2, sWidth, sHeight);
        }
        mLatitude = bundle.getDouble("headline_item_latidue", 0);
        mLongitude = bundle.getDouble("headline_item_longitude", 0);
        // A location at exactly 0,0 is treated as having no center.
        if (0 != mLatitude || 0 != mLongitude) {
            center = new LatLng(mLatitude, mLongitude);
        }

        mMapFragment.initMapCameraPosition(center, zoom);
    }

    private static int calculateZoom(double diameterDegree, int sWidth,
            int sHeight) {

        // Worked example: a 1 degree radius gives a diameter of 2, so 2/180 ≈ 0.0111 and 2/360 ≈
        // 0.0056; on a 1080×1920 screen, latZoom = log2(1920/256/0.0111) = log2(675) ≈ 9.40 and
        // lngZoom = log2(1080/256/0.0056) ≈ log2(759) ≈ 9.57.
        final double latRadians = diameterDegree / 180;
        final double lngRadians = diameterDegree / 360;

        final double ln2 = Math.log(2);

        double latZoom = Math.log(sHeight / 256d / latRadians) / ln2;
        double lngZoom = Math.log(sWidth / 256d / lngRadians) / ln2;

        // Taking the smaller of the two zooms makes both spans fit; the result is capped at 21 and
        // rounded, so the example gives 9.
        double zoom = Math.min(latZoom, lngZoom);
        zoom = Math.min(zoom, 21d);

        return (int) Math.round(zoom);
    }

    private void initRasterLayers(List<String> radarLayersIds) {

        if (radarLayersIds != null) {
            WSIMapRasterLayerOverlaySettings rasterLayerSettings = mWsiApp
                    .getSettingsManager().getSettings(
                            WSIMapRasterLayerOverlaySettings.class);
            // Layers are checked in the key order the settings give, and the first match becomes
            // current; other listed ids are ignored, and with no match the current layer stays.
            for (String layerId : rasterLayerSettings.getMapLayers().keySet()) {
                if (radarLayersIds.contains(layerId)) {
                    rasterLayerSettings.setCurrentMapLayer(rasterLayerSettings
                            .getMapLayers().get(layerId));
                    break;
                }
            }
        }
    }

    private void initGeoOverlays(List<String> overlayLayersIds) {

        if (overlayLayersIds != null) {
            WSIMapGeoDataOverlaySettings geoOverlaySettings = mWsiApp
                    .getSettingsManager().getSettings(
                            WSIMapGeoDataOverlaySettings.class);
            for (String overlayIds : geoOverlaySettings.getGeoOverlays()
                    .getAllGeoOverlayIdentifiers()) {
                GeoOverlay overlay = geoOverlaySettings.getGeoOverlays()
                        .getGeoOverlay(overlayIds);
                // Every known overlay is set explicitly: listed ones are enabled with their
                // enabled category and all others are disabled, so the headline's list replaces
                // earlier choices.
                if (overlayLayersIds.contains(overlayIds)) {
                    geoOverlaySettings.setGeoOverlayEnabled(overlay, true,
                            geoOverlaySettings.getEnabledGeoOverlayCategory(overlay));
                } else {
                    geoOverlaySettings.setGeoOverlayEnabled(overlay, false,
                            null);
                }
            }
        }
    }

    /*
     * align the GoogleMap toolbar (if present)with our map top-bar
     */
    private void applyMapViewMargins() {
        // A height of 0 means the bar has not been laid out yet, so the margin is applied from a
        // posted runnable after layout instead of now.
        if (0 == mTopBarHolder.getHeight()) {
            mTopBarHolder.post(mApplyMapViewMarginRunnable);
        } else {
            mApplyMapViewMarginRunnable.run();
        }
    }

    private void removeMapViewMargins() {
        mMapFragment.setMapViewMargin(0, 0, 0, 0);
    }

    private final Runnable mApplyMapViewMarginRunnable = new Runnable() {
        public void run() {
            // The map's top margin equals the bar's height, and the bar is shown only when the
            // page has no header of its own.
            mMapFragment.setMapViewMargin(0, mTopBarHolder.getHeight(), 0, 0);
            if (!hasPageHeader()) {
                mTopBarHolder.setVisibility(View.VISIBLE);
            }
        }
    };

}
