/*
 * Lets the user fine-tune a new or saved location by panning a borrowed map and editing its
 * nickname, then hands the result back on back navigation. On start the shared map view is taken
 * from the hosting activity. It is stripped of pins and overlays and centred on the location at
 * street zoom. Each time the camera settles, a background task looks up the centre point and
 * builds a PreciseLocation, whose description updates the label. On stop, the map's earlier
 * camera, type and overlays are restored and the view is detached. handleFragmentStateIfNeeded
 * checks the nickname for duplicates and writes the pinpointed location into settings, and
 * popInternalBackStack packs the result into the caller's bundle.
 */
package com.belronor.android.weather.ui;

import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.LocationUtils;
import com.belronor.android.framework.app.settings.location.PreciseLocation;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.dialogs.AlertDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.fragment.WSIMapViewHolder;
import com.belronor.android.framework.exception.ConnectionException;
import com.belronor.android.framework.exception.XmlParseException;
import com.belronor.android.framework.map.WSIMapType;
import com.belronor.android.framework.map.WSIMapView;
import com.belronor.android.framework.map.overlay.location.model.WSIMapLocation;
import com.belronor.android.framework.map.settings.MapConfigInfo;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ExecuteActionUtils;
import com.belronor.android.framework.utils.UIUtils;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.framework.utils.WSIAsyncTasksManager;
import com.belronor.android.weather.R;

import java.util.List;
import java.util.Set;

/**
 * Acts as both the map-ready callback and the camera-idle listener of the borrowed map view. Both
 * are registered during start-up, and the idle listener is cleared again in stopMap.
 */
abstract class AbstractLocationPinpointFragment extends WSIAppFragment implements GoogleMap.OnCameraIdleListener,
                                                                                  OnMapReadyCallback {

    /**
     * Zoom level passed to the camera builder when the map is centred on the location being
     * edited.
     */
    private final static int           MAP_ZOOM_STREET_LEVEL      = 14;
    /**
     * A camera target exactly equal to this point is treated as having no real position, so it is
     * not kept for restoring later.
     */
    private final static LatLng        MAP_ZERO_POINT             = new LatLng( 0, 0 );

    /**
     * Half-height and half-width in degrees of the box framed around the current map location. For
     * example, a point at 40.0, -75.0 gives bounds from 39.53, -76.08 to 40.47, -73.92.
     */
    private static final double        LATITUDE_BOUND_OFFSET      = 0.47;
    private static final double        LONGITUDE_BOUND_OFFSET     = 1.08;

    private static final WSIMapType    PINPOINT_MAP_TYPE          = WSIMapType.NORMAL;

    /**
     * Duration passed to every animateCamera call here, so camera changes finish almost at once
     * but still report through their callbacks.
     */
    private static final int           CAMERA_ANIMATION_MILLS     = 1;

    /**
     * A lookup makes up to 5 attempts and sleeps 200 ms after each failed one, so a lookup that
     * keeps failing stops after about one second of sleeping.
     */
    private static final int           OBTAIN_LOCATION_ATTEMTPS_COUNT = 5;
    private static final int           OBTAIN_LOCATION_ATTEMTPS_DELAY = 200;

    private final ExecuteActionUtils.IActionExecutor mActionExecutor = ExecuteActionUtils.createActionExecutor();
    private EditLocationFieldController              mEditLocationControl;
    private TextView                                 mStartLocationTv;
    private View                                     mHelpHolder;
    /**
     * Baseline nickname that the edit field is compared against to decide whether the user changed
     * it. It is set in onStart and replaced after a save or a lookup.
     */
    private String                                   mInitialAliasString = null;
    protected WSIAppLocationsSettings                mLocationSettings;
    protected WSILocation                            mLocation;

    /**
     * When true at back navigation, popInternalBackStack writes the result into the params bundle.
     * It is preset from mIsNewLocation and cleared by the duplicate dialog and by
     * prepareFragmentForClosing.
     */
    protected boolean                                mIsNeedSaveLocation;
    protected boolean                                mIsNeedSetLocationAsHome;
    protected boolean                                mIsNeedSetLocationAsCurrent;

    /**
     * Camera target last handled, either at idle or at the initial centring. It is read on the
     * background lookup thread, hence volatile.
     */
    private volatile LatLng                          mLastDraggedPosition;
    /**
     * Stays false while the fragment itself is centring the camera. InitCallback sets it 100 ms
     * after that move ends, so onCameraIdle ignores the programmatic move.
     */
    private volatile boolean                         mAllowImproveLocation;

    private ViewGroup                                mMapViewContainer;
    private WSIMapView                               mWSIMapView;
    /**
     * This pair keeps doStartFragment and doStopFragment from running twice in a row, because each
     * call flips both flags.
     */
    private boolean                                  mStarted;
    private boolean                                  mStopped;
    private WSIAsyncTasksManager.LoadDataTask        mLocationPinpointingTask;

    /**
     * Result of the latest lookup. It is written on the background thread, applied by
     * updateLocation on save and cleared when closing.
     */
    private PreciseLocation                          mPinPointedLocation;

    private WSIMapViewHolder                         mMapViewHolder;
    /**
     * Map type the shared view had before this screen switched it to PINPOINT_MAP_TYPE; stopMap
     * puts it back.
     */
    private WSIMapType                               mMapTypeSaved;

    /**
     * Camera the shared map had when it was borrowed, or null if its target was MAP_ZERO_POINT.
     * stopMap animates back to it.
     */
    private CameraPosition                           mPreservedCameraPosition;

    protected boolean                                mIsNewLocation;

    private Animation                                fadeIn;
    private Animation                                fadeOut;

    /**
     * When set, the next handleFragmentStateIfNeeded call validates and stores the nickname and
     * the pinpoint, then clears the flag.
     */
    protected boolean                                mFragmentStatePreservingNeeded;

    /**
     * When true, stopMap frames the current map location instead of restoring the preserved
     * camera. stopMap resets it.
     */
    protected boolean                                isNewCurrentLocation;

    @Override
    protected int getLayout() {
        return R.layout.location_nickname_view;
    }

    @Override
    protected void initDialogBuilders() {
        // Registers the shared dialog builders for this screen, then adds the duplicate-nickname
        // alert under id 10037, the same id that showDuplicateLocationsDialog shows.
        WSIMasterActivityDialogProvider.getInstance( mWsiApp, mComponentsProvider, getActivity() )
                .initDialogFragmentBuilders( getScreenId() );
        mComponentsProvider.getNavigator().addDialogBuilder( createLocationAliasDuplicationDialogBuilder(),
                                                             10037, getScreenId() );
    }

    @Override
    protected void initializeContent( LayoutInflater inflater, View content ) {
        super.initializeContent(inflater, content);

        // Resize mode shrinks the window when the soft keyboard opens instead of letting the
        // keyboard cover the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mLocationSettings = mWsiApp.getSettingsManager().getSettings( WSIAppLocationsSettings.class );

        mMapViewContainer = (ViewGroup) content.findViewById( R.id.location_nickname_map_holder );

        mStartLocationTv = Ui.viewById(content, R.id.location_nickname_city);

        mEditLocationControl = new EditLocationFieldController( content.findViewById( R.id.location_nickname_holder ) );

        mHelpHolder = Ui.viewById( content, R.id.location_nickname_help );

        fadeIn = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );
        fadeOut = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_out );
        // Fill-after keeps the help text at the end state of the fade-out instead of letting it
        // reappear when the animation ends.
        fadeOut.setFillAfter( true );

        // The arguments carry the location to edit plus three flags, under the same keys
        // popInternalBackStack writes back. Without arguments or without a location, the navigator
        // is asked to leave the screen.
        if ( getArguments() == null ) {
            mComponentsProvider.getNavigator().popBackStack();
        }
        mLocation = getArguments().getParcelable( "location_key" );
        mIsNewLocation = getArguments().getBoolean( "new_location_key", false );
        mIsNeedSetLocationAsHome = getArguments().getBoolean( "location_set_as_home_key", false );
        mIsNeedSetLocationAsCurrent = getArguments().getBoolean( "location_set_as_current_key",
                                                                 false );

        TextView title = Ui.viewById( content, R.id.locations_title );
        title.setText( mIsNewLocation ? R.string.locations_add_title : R.string.location_presentation_title );

        if ( mLocation == null ) {
            mComponentsProvider.getNavigator().popBackStack();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The help text fades in now and fades out five seconds later through the delayed post
        // below.
        mHelpHolder.startAnimation( fadeIn );
        // Lookups stay off until the initial camera centring has finished; see InitCallback.
        mAllowImproveLocation = false;
        if ( mLocation != null ) {
            // If the location has no alias, the field starts empty and the short description
            // becomes the baseline. Otherwise the alias fills the field and is also the baseline.
            if ( TextUtils.isEmpty( mLocation.getLocationId().getAlias() ) ) {
                mInitialAliasString = mLocation.getShortDescription();
                mEditLocationControl.setText( "" );
            } else {
                mInitialAliasString = mLocation.getLocationId().getAlias();
                mEditLocationControl.setText( mInitialAliasString );
            }
            mStartLocationTv.setText( mLocation.getLongDescription( false ) );
        }

        // Borrows and sets up the map; the matching release happens in onStop.
        startFragmentIfNecessary();

        mHelpHolder.postDelayed( new Runnable() {
            @Override
            public void run() {
                mHelpHolder.startAnimation( fadeOut );
            }
        }, 5000 );
    }

    @Override
    public void onStop() {
        stopFragmentIfNecessary();
        super.onStop();
    }

    @Override
    public void onDetach() {
        // Cancelling the pending lookup keeps its onPostExecute from updating views after detach.
        // Dropping the preserved camera makes the next attach capture a fresh one.
        if ( mFindLocationAsync != null ) {
            mFindLocationAsync.cancel( true );
        }
        mPreservedCameraPosition = null;
        super.onDetach();
    }

    @Override
    public boolean hasInternalBackStack() {
        return true;
    }

    @Override
    public boolean popInternalBackStack(Bundle params) {
        // A result is written only when a save was requested and a bundle was given. The location
        // key holds mLocation, which updateLocation may already have replaced with the pinpointed
        // location.
        if ( mIsNeedSaveLocation && params != null ) {
            params.putInt( "screen_result", 1002 );
            params.putBoolean( "location_set_as_home_key", mIsNeedSetLocationAsHome );
            params.putBoolean( "location_set_as_current_key", mIsNeedSetLocationAsCurrent );
            params.putParcelable( "location_key", mLocation );
        }

        prepareFragmentForClosing();
        return false;
    }


    /**
     * Clearing mIsNeedSaveLocation here means a later pop writes nothing unless a new save request
     * sets it again.
     */
    private void prepareFragmentForClosing() {
        mIsNeedSaveLocation = false;
        UIUtils.hideSoftKeyboard(mFragmentView);
        if ( mLocationPinpointingTask != null ) {
            mLocationPinpointingTask.cancel( true );
            mLocationPinpointingTask = null;
        }
        mPinPointedLocation = null;
    }


    @Override
    public void onCameraIdle() {
        // Idle events during the programmatic centring are ignored. Comparing with the last target
        // skips a lookup when the camera settled where it already was.
        if ( mAllowImproveLocation ) {
            CameraPosition cameraPosition = mWSIMapView.getWSIMap().getCameraPosition();
            if ( mLastDraggedPosition == null || !mLastDraggedPosition.equals( cameraPosition.target ) ) {
                mLastDraggedPosition = cameraPosition.target;
                findLocationAsync();
            }
        }
    }

    private void startFragmentIfNecessary() {
        if ( !mStarted ) {
            doStartFragment();
            mStarted = true;
            mStopped = false;
        }
    }

    private void stopFragmentIfNecessary() {
        if ( !mStopped ) {
            doStopFragment();
            mStopped = true;
            mStarted = false;
        }
    }

    private void doStartFragment() {
        // The map is set up only when this screen is the current destination, or when the current
        // destination is not one listed as showing a map. Otherwise nothing is borrowed and the
        // fragment view keeps its visibility.
        Set<DestinationEndPoint> destinationWithMap = mWsiApp.getSettingsManager()
                .getSettings( WSIAppUiSettings.class ).getUITheme().getDestinationsWithMap();
        DestinationEndPoint curDestination = mComponentsProvider.getNavigator().getCurrentDestination();
        if ( curDestination == getScreenId() || !destinationWithMap.contains( curDestination ) ) {
            mFragmentView.setVisibility( View.VISIBLE );
            // The hosting context must implement WSIMapViewHolder, or this cast throws
            // ClassCastException.
            mMapViewHolder = (WSIMapViewHolder) getContext();

            try {
                mWSIMapView = mMapViewHolder.getMapView( 2, false );
            } catch ( GooglePlayServicesNotAvailableException exception ) {
                if ( MapConfigInfo.DEBUG ) {
                    Log.e( mTag, "initMap :: Google Play Services error", exception );
                }
                mMapViewHolder.handleGooglePlayServicesError( exception.errorCode );
                mWSIMapView = null;
            }

            if ( mWSIMapView != null ) {

                // The shared view may still sit in another container. Android refuses to add a
                // child that already has a parent, so it is detached first, before startMap adds
                // it here.
                ViewGroup parent = (ViewGroup) mWSIMapView.getParent();
                if ( parent != null ) {
                    parent.removeView( mWSIMapView );
                }
                // The rest of the map setup waits for onMapReady.
                mWSIMapView.setOnMapReadyCallback(this);
            }
        }
    }

    private void doStopFragment() {
        if ( mWSIMapView != null ) {
            stopMap();
        }
        mMapViewHolder = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        startMap();
    }

    private void startMap() {
        if ( mWSIMapView != null ) {
            // If the map object is missing or not ready, nothing is attached, no idle listener is
            // set and no lookups ever start.
            if( mWSIMapView.getWSIMap() == null ) {
                return;
            }
            if( mWSIMapView.isReady() ) {
                // The current type is saved before it is switched, so stopMap can restore it.
                mMapTypeSaved = mWSIMapView.getWSIMap().getMapType();
                mWSIMapView.setEnabled( false );
                // The shared view is attached and driven through onStart/onResume here, and
                // through onPause/onStop in stopMap.
                mMapViewContainer.addView( mWSIMapView );
                mWSIMapView.onStart();
                mWSIMapView.onResume();
                // Pin, callout, padding and overlays are turned off and the type is forced, so the
                // plain map centre gives the pinpoint. Rotation is disabled.
                mWSIMapView.setShowPin(false);
                mWSIMapView.getWSIMap().dismissMapGeoCallout(false);
                mWSIMapView.getWSIMap().setMapPadding( 0, 0, 0, 0);
                mWSIMapView.getWSIMap().setMapOverlaysVisibility( false );
                mWSIMapView.getWSIMap().setMapType( PINPOINT_MAP_TYPE );
                mWSIMapView.getWSIMap().setOnCameraIdleListener( this );
                mWSIMapView.getWSIMap().setRotateGesturesEnabled(false);
                WSILocation targetLocation = mLocation;
                // The camera is captured only on the first start after a stop or detach. A target
                // of exactly (0,0) counts as unset, so stopMap falls back to the default framing.
                if ( mPreservedCameraPosition == null ) {
                    mPreservedCameraPosition = mWSIMapView.getWSIMap().getCameraPosition();
                    if ( mPreservedCameraPosition != null
                         && MAP_ZERO_POINT.equals( mPreservedCameraPosition.target ) ) {
                        mPreservedCameraPosition = null;
                    }
                }
                moveMapCameraPosition( targetLocation );
            }
        }
    }

    private void stopMap() {
        if( mWSIMapView != null ) {
            WSIMapLocation mapLocation = mWsiApp.getSettingsManager()
                .getSettings( WSIAppLocationsSettings.class ).getCurrentWSIMapLocation();
            mAllowImproveLocation = false;
            if( WSIMapView.isReady(mWSIMapView) ) {
                mWSIMapView.getWSIMap().setOnCameraMoveListener(null);
                // The default framing is used when a new current location was chosen or no camera
                // was kept. It is also used when the kept camera was at the map's minimum zoom and
                // a current map location with coordinates exists.
                if ( isNewCurrentLocation || mPreservedCameraPosition == null ) {
                    moveCameraToDefaultPosition();
                } else if ( ( mPreservedCameraPosition.zoom == mWSIMapView.getWSIMap().getMinZoomLevel() ) && 
                        (mapLocation != null) && ( mapLocation.getGeoPoint() != null ) ) {
                    moveCameraToDefaultPosition();
                } else {
                    mWSIMapView.getWSIMap().animateCamera(CameraUpdateFactory
                            .newCameraPosition(mPreservedCameraPosition),
                            CAMERA_ANIMATION_MILLS, null );
                }
            }
            // Cleared whether or not the map was ready, so the next start captures a fresh camera.
            mPreservedCameraPosition = null;
            isNewCurrentLocation = false;
            if( WSIMapView.isReady(mWSIMapView) ) {
                mWSIMapView.setShowPin(true);
                mWSIMapView.getWSIMap().setMapOverlaysVisibility( true );
                mWSIMapView.getWSIMap().setOnMarkerDragListener(null);
                mWSIMapView.getWSIMap().setInfoWindowAdapter(null);
                mWSIMapView.getWSIMap().setMapType( mMapTypeSaved );
                mWSIMapView.getWSIMap().setOnCameraIdleListener(null);
            }
            // The view is paused, stopped and removed from this container. Nulling the field turns
            // later map calls here into no-ops.
            mWSIMapView.onPause();
            mWSIMapView.onStop();
            mMapViewContainer.removeView( mWSIMapView );
            mWSIMapView = null;
        }
    }

    /**
     * Frames the box of ±LATITUDE_BOUND_OFFSET and ±LONGITUDE_BOUND_OFFSET around the current map
     * location, with no padding. It does nothing when there is no geo point or the map is not
     * ready.
     */
    private void moveCameraToDefaultPosition() {
        WSIAppLocationsSettings locationsSettings = mWsiApp.getSettingsManager()
                .getSettings( WSIAppLocationsSettings.class );
        WSIMapLocation mapLocation = locationsSettings.getCurrentWSIMapLocation();
        if ( mapLocation != null && mapLocation.getGeoPoint() != null &&
                mWSIMapView != null && mWSIMapView.isReady() ) {
            mWSIMapView.getWSIMap().animateCamera( CameraUpdateFactory.newLatLngBounds(
                    LatLngBounds.builder()
                        .include(new LatLng(mapLocation.getGeoPoint().latitude-LATITUDE_BOUND_OFFSET,
                                            mapLocation.getGeoPoint().longitude-LONGITUDE_BOUND_OFFSET))
                        .include(new LatLng(mapLocation.getGeoPoint().latitude + LATITUDE_BOUND_OFFSET,
                                            mapLocation.getGeoPoint().longitude + LONGITUDE_BOUND_OFFSET ))
                        .build(), 0 ), CAMERA_ANIMATION_MILLS, null );
        }
    }

    /**
     * Marks the location only if LocationUtils does not already report it as pinpointed.
     */
    private void setLocationsAsPinpointed( WSILocation location ) {
        if ( !LocationUtils.isLocationPinpointed( getActivity(), location ) ) {
            LocationUtils.setLocationAsPinPointed( getActivity(), location );
        }
    }

    private void moveMapCameraPosition(final WSILocation targetLocation) {
        if ( targetLocation != null ) {
            // The move is posted so it runs in a later pass of the main thread, after the view was
            // added. Readiness is checked again because stopMap may have cleared the view in
            // between.
            mWSIMapView.post( new Runnable() {
                @Override
                public void run() {
                    if ( mWSIMapView !=null && mWSIMapView.isReady() ) {
                        LatLng locationCoordinates = targetLocation.getGeoPoint();
                        // The centring target is recorded as the last position. An idle event at
                        // that same spot then starts no lookup, even once lookups are allowed.
                        mLastDraggedPosition = locationCoordinates;
                        mAllowImproveLocation = false;
                        // InitCallback enables lookups whether the animation finishes or is
                        // cancelled.
                        mWSIMapView.getWSIMap().animateCamera( CameraUpdateFactory.newCameraPosition(
                                new CameraPosition.Builder().target( locationCoordinates ).zoom( MAP_ZOOM_STREET_LEVEL ).build() ),
                                CAMERA_ANIMATION_MILLS, new InitCallback() );
                    }
                }
            } );
        }
    }

    /**
     * The Handler binds to the thread that builds the callback, which is the main thread inside
     * the posted runnable. The 100 ms delay holds lookups off a little longer after the centring
     * move.
     */
    private class InitCallback implements GoogleMap.CancelableCallback {

        private Handler handler = new Handler();

        @Override
        public void onFinish() {
            finishInit();
        }

        @Override
        public void onCancel() {
            finishInit();
        }

        private void finishInit() {
            handler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    mAllowImproveLocation = true;
                }
            }, 100);
        }

    }

    /**
     * Wraps the nickname EditText. It is static, so it holds no reference to the fragment.
     */
    private static class EditLocationFieldController {

        private final EditText mEditText;

        public EditLocationFieldController( View editLocationFieldHolder ) {
            mEditText = (EditText) editLocationFieldHolder
                    .findViewById( R.id.location_nickname_edit_field );
        }

        public String getText() {
            return mEditText.getText().toString();
        }

        public void setText( final String text ) {
            mEditText.setText( text );
        }
    }

    /**
     * Returns false only when the duplicate dialog is shown. That dialog then clears
     * mIsNeedSaveLocation, which was just preset from mIsNewLocation.
     */
    protected boolean handleFragmentStateIfNeeded() {
        mIsNeedSaveLocation = mIsNewLocation;

        if ( mFragmentStatePreservingNeeded ) {
            // Reset the flag so the handling below runs only once
            mFragmentStatePreservingNeeded = false;

            // Trimming keeps leading and trailing spaces from counting as a change.
            String alias = mEditLocationControl.getText().trim();

            boolean isAliasChanged = !alias.equals(mInitialAliasString);
            if (shouldShowDuplicateLocationsDialog(mLocation, alias, isAliasChanged)) {
                showDuplicateLocationsDialog();
                return false;
            } else {
                // An unchanged field keeps the stored alias. For a location without an alias, the
                // empty field differs from the short-description baseline, so it counts as changed
                // and updateLocation receives the empty string.
                if (isAliasChanged) {
                    mInitialAliasString = alias;
                } else {
                    alias = mLocation.getLocationId().getAlias();
                }
                updateLocation(alias);
                // A new location joins the stationary list only after its pinpoint and alias are
                // applied.
                if ( mIsNewLocation ) {
                    mLocationSettings.addStationaryLocation( mLocation );
                }
            }
        }

        return true;
    }

    /**
     * Checks only for new locations or changed nicknames. An empty nickname is checked as the
     * start-location text instead. Any stationary location whose short description matches
     * ignoring case counts, except, for an existing location, a match with itself. For example, a
     * new location nicknamed "home" while "Home" is saved returns true.
     */
    protected boolean shouldShowDuplicateLocationsDialog(
            WSILocation location, String alias, boolean isAliasChanged) {
        if (mIsNewLocation || isAliasChanged) {
            String aliasToCheck;
            if (TextUtils.isEmpty(alias)) {
                aliasToCheck = mStartLocationTv.getText().toString();
            } else {
                aliasToCheck = alias;
            }

            for (WSILocation stationatyLocation :
                    mLocationSettings.getStationaryLocations()) {
                if (aliasToCheck.equalsIgnoreCase(stationatyLocation.getShortDescription())) {
                    if (mIsNewLocation || !stationatyLocation.equals(location)) {
                        return true;
                    }
                }
            }

        }

        return false;
    }

    private void showDuplicateLocationsDialog() {
        mComponentsProvider.getNavigator().showDialog(10037);
    }


    /**
     * With a lookup result, that result takes the alias, replaces the old entry in settings and
     * becomes mLocation. It is also written into the arguments so the fragment reloads it if
     * recreated. Without a result, only a differing alias is written. Either way the location ends
     * up marked as pinpointed.
     */
    private void updateLocation(String alias) {
        if ( mPinPointedLocation != null ) {
            mPinPointedLocation.setAlias( alias );
            mLocationSettings.updateLocation( mLocation, mPinPointedLocation );
            mLocation = mPinPointedLocation;
            getArguments().putParcelable( "location_key", mLocation );
        } else if ( alias != null && !alias.equals( mLocation.getLocationId().getAlias() ) ) {
            mLocationSettings.updateLocation( mLocation, alias, mIsNewLocation );
        }
        setLocationsAsPinpointed( mLocation );
    }

    private DialogFragmentBuilder createLocationAliasDuplicationDialogBuilder() {
        // The alert cannot be cancelled. Both OK and back clear mIsNeedSaveLocation, so the
        // pending back step returns no result.
        final AlertDialogFragmentBuilder builder = DialogBuildersFactory.createAlertDialogFragmentBuilder(
                getActivity(), mComponentsProvider.getNavigator(),
                10037);
        builder.setMinSize(
                mWsiApp.getResources().getDimensionPixelSize(R.dimen.confirm_exit_dialog_width),
                mWsiApp.getResources().getDimensionPixelSize(R.dimen.confirm_exit_dialog_height));
        builder.setMessage( R.string.location_adjustment_alias_duplication_warning_text );
        builder.setCancelable(false);
        builder.setPositiveButton( R.string.button_ok, new View.OnClickListener() {

            @Override
            public void onClick( View view ) {
               mIsNeedSaveLocation = false;
            }
        });
        builder.setBackButtonListener( new DialogFragmentBuilder.BackButtonListener() {
            @Override
            public boolean onBackButton() {
                mIsNeedSaveLocation = false;
                return false;
            }
        });
        return builder;
    }

    /**
     * Holds the latest lookup, so a newer idle event or onDetach can cancel it.
     */
    AsyncTask<Void, Void, PreciseLocation> mFindLocationAsync;

    private void findLocationAsync() {
        // cancel(true) interrupts a sleeping worker, and the InterruptedException ends its loop.
        // AsyncTask does not call onPostExecute for a cancelled task.
        if (mFindLocationAsync != null) {
            mFindLocationAsync.cancel(true);
        }
        mFindLocationAsync= new AsyncTask<Void, Void, PreciseLocation>() {

            @Override
            protected PreciseLocation doInBackground(Void... params) {
                PreciseLocation result = null;
                int cnt = 0;
                while ( cnt < OBTAIN_LOCATION_ATTEMTPS_COUNT ) {
                    try {
                        // Succeeds as soon as a position is recorded and both lookups return
                        // without throwing. The result is the shared field that was just written.
                        if ( getImprovedLocation() ) {
                            result = mPinPointedLocation;
                            break;
                        }
                    } catch ( Exception exc ) {
                        // Failed attempt, retry after a delay
                    }
                    
                    try {
                        Thread.sleep( OBTAIN_LOCATION_ATTEMTPS_DELAY );
                    } catch ( InterruptedException exc ) {
                        break;
                    }
                    cnt++;
                }
                return result;
            }
            @Override
            protected void onPostExecute(PreciseLocation result) {

                if(result != null) {
                    // While the field still matches the baseline, the baseline moves to the new
                    // place's short description. The later save then compares the field against
                    // that.
                    if ( (mPinPointedLocation != null) && mEditLocationControl.getText().equals(mInitialAliasString) ) {
                        mInitialAliasString = mPinPointedLocation.getShortDescription();
                    }

                    // The label shows the long description. Debug builds append the address on a
                    // new line when it is not empty.
                    mStartLocationTv.setText( result.getLongDescription( false ) );
                    if ( AppConfigInfo.DEBUG ) {
                        mStartLocationTv.setText( mStartLocationTv.getText().toString() + (TextUtils.isEmpty( result.getAddress() ) ? "":("\n" + result.getAddress())) );
                    }
                }
            }
        };
        mFindLocationAsync.execute();
    }


    private boolean isNeedShowPinpointPresentationDialog() {
        return !LocationUtils.isLocationPinpointed( getActivity(), mLocation ) && !mIsNewLocation && mIsNeedSetLocationAsHome;
    }

    /**
     * Runs on the background thread. It does a geocoder lookup and a coordinate search for the
     * same point. The first search hit gains the geocoder address; with no hit, a valid address
     * alone builds the base. The pinpoint always keeps the exact camera coordinates over whatever
     * base was found, possibly none. It returns false only when no position is recorded, and
     * exceptions reach the retry loop.
     */
    private boolean getImprovedLocation() throws ConnectionException,
            XmlParseException {
        boolean result = false;
        if ( mLastDraggedPosition != null ) {
            // The coordinates are copied once, so both lookups and the result use the same point
            // even if the main thread updates the field in the meantime.
            double latitude = mLastDraggedPosition.latitude;
            double longitude = mLastDraggedPosition.longitude;


            Address address = LocationUtils.getGeocoderAddress(mWsiApp, latitude,
                    longitude);

            WSILocation wsiLocation = null;
            List<WSILocation> wsiLocations = mWsiApp.getLocationSearchProvider()
                    .searchLocationByCoordinates( latitude, longitude );
            if ( ( wsiLocations != null ) && !wsiLocations.isEmpty() ) {
                wsiLocation = wsiLocations.get( 0 );
                wsiLocation.improveLocationAddress( address );
            } else if ( WSILocation.isValid( address ) ) {
                wsiLocation = new PreciseLocation(address);
            }

            mPinPointedLocation = new PreciseLocation(wsiLocation, latitude, longitude);
            // The new pinpoint inherits the default-location flag of the location being edited.
            mPinPointedLocation.setDefaultLocation(mLocation.isDefaultLocation());
            result = true;

        }
        return result;
    }
}
