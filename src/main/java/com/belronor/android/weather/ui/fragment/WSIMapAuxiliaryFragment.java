/*
 * Hosts the shared map view inside one screen (a destination end point) and drives the controls
 * laid over it: legend, looping toggle with time scrub and label, past/future toggles, layer,
 * share, full-screen and current-location buttons, and an optional ad. The static addMapFragment
 * and removeMapFragment helpers put it in place through a fragment transaction. onStart/onResume
 * and onPause/onStop funnel into startFragmentIfNecessary and stopFragmentIfNecessary, which
 * register and unregister the settings, location and navigation listeners once per start. Map
 * events arrive through the WSIMapViewDelegate callbacks and settings changes through
 * updateMapControls. Visibility requests from the owner are queued on mUiHandler and applied in
 * handleMessage, and camera requests made before the map is ready are replayed in onMapReady.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.advertising.AdProviderBuilder;
import com.belronor.android.framework.app.advertising.AdViewController;
import com.belronor.android.framework.app.analytics.AnalyticEvent;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.WSIAppSocialNetworkSettings;
import com.belronor.android.framework.app.settings.advertising.Advertising;
import com.belronor.android.framework.app.settings.advertising.WSIAppAdvertisingSettings;
import com.belronor.android.framework.app.settings.location.CurrentLocationChangeListener;
import com.belronor.android.framework.app.settings.location.GPSLocationStateListener;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.skin.SkinMap;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.snapshot.OnSnapshotElementPreparedCallback;
import com.belronor.android.framework.app.snapshot.OnSnapshotReadyCallback;
import com.belronor.android.framework.app.snapshot.PreparedSnapshotElement;
import com.belronor.android.framework.app.ui.ApplicationRootView;
import com.belronor.android.framework.app.ui.UITheme;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.dialogs.AlertDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WSIMapViewHolder;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.WSIMap;
import com.belronor.android.framework.map.WSIMapGeoOverlay;
import com.belronor.android.framework.map.WSIMapRasterLayerDataDisplayMode;
import com.belronor.android.framework.map.WSIMapRasterLayerTimeDisplayMode;
import com.belronor.android.framework.map.WSIMapView;
import com.belronor.android.framework.map.WSIMapViewDelegate;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.settings.MapConfigInfo;
import com.belronor.android.framework.map.settings.measurementunits.DistanceUnit;
import com.belronor.android.framework.map.settings.measurementunits.HeightUnit;
import com.belronor.android.framework.map.settings.measurementunits.OnMeasurementUnitsChangedListener;
import com.belronor.android.framework.map.settings.measurementunits.PressureUnit;
import com.belronor.android.framework.map.settings.measurementunits.SpeedUnit;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.map.settings.rasterlayer.Layer;
import com.belronor.android.framework.map.settings.rasterlayer.LayerDataDisplayMode;
import com.belronor.android.framework.map.settings.rasterlayer.LayerTimeDisplayMode;
import com.belronor.android.framework.map.settings.rasterlayer.OnRasterLayerSettingsChangedListener;
import com.belronor.android.framework.map.settings.rasterlayer.RasterLayerSettings;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.utils.DateTimeHelper;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.PermissionUtils;
import com.belronor.android.framework.utils.ResourceUtils;
import com.belronor.android.framework.utils.ShareUtils;
import com.belronor.android.framework.utils.TimeZoneMapper;
import com.belronor.android.framework.utils.UIUtils;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.framework.utils.widget.ControllableSeekBar;
import com.belronor.android.weather.R;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.ApplicationRootViewHolder;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements many listener interfaces so the fragment itself can be handed as the listener to the
 * map view, the settings objects, the location settings, the navigator and the snapshot manager;
 * its own Handler is built with this as the callback, so every queued message ends in
 * handleMessage.
 */
@SuppressWarnings({"deprecation"})
public class WSIMapAuxiliaryFragment extends Fragment implements WSIMapViewDelegate, OnRasterLayerSettingsChangedListener,
                                                                 OnMeasurementUnitsChangedListener, Handler.Callback, ViewTreeObserver.OnGlobalLayoutListener,
                                                                 CurrentLocationChangeListener, PreparedSnapshotElement, GoogleMap.SnapshotReadyCallback,
                                                                 OnSnapshotReadyCallback, GPSLocationStateListener, OnMapReadyCallback
{
    /**
     * The interface lets a WSIMapAuxiliaryFragment to notify its owner about
     * resolving the current user location. Owner of the fragment can register a callback to be able to get a notification about current location resolving.
     * @see WSIMapAuxiliaryFragment#moveCameraToCurrentLocation(float, CurrentLocationResolvedCallback, boolean).

     */
    public interface CurrentLocationResolvedCallback
    {
        /**
         * Called from onGPSLocationObtained before the camera is moved to the GPS location, and
         * then forgotten; when the GPS fix fails the callback is dropped without being called.
         */
        void onCurrentLocationResolved();
    }

    // Tag under which addMapFragment looks up, adds and replaces the single instance in the
    // fragment manager.
    public static final String FRAGMENT_TAG = "wsi_map_auixiliary_fragment";

    private static final String TAG = WSIMapAuxiliaryFragment.class.getSimpleName();

    // Scrub progress is the frame index times this factor, so frame 3 of 8 frames is progress 30
    // on a max of 70; integer division by 10 recovers the frame, and onStopTrackingTouch snaps the
    // thumb back onto a multiple of 10.
    private static final int TILE_TIME_SCRUB_PROGRESS_SCALE = 10;

    // Message codes for the visibility setters; each message carries the requested View visibility
    // in arg1 and is applied in handleMessage.
    private static final int MSG_MAP_LEGEND_VISIBILITY_STATE = 0x1000;
    private static final int MSG_MAP_CONTROL_BAR_VISIBILITY_STATE = 0x1001;
    private static final int MSG_MAP_CONTROL_BAR_LAYER_BUTTON_VISIBILITY_STATE= 0x1002;
    private static final int MSG_MAP_PAST_FUTURE_LAYER_VISIBILITY_STATE = 0x1003;
    private static final int MSG_MAP_PLAY_CONTROLS_VISIBILITY_STATE = 0x1004;
    private static final int MSG_MAP_CURRENT_LOCATION_VISIBILITY_STATE = 0x1005;

    // Snapshot message codes, handled in the same handleMessage switch; their values do not
    // overlap the visibility codes above.
    private static final int MSG_TAKE_MAP_SNAPSHOT = 3;
    private static final int MSG_REMOVE_MAP_SNAPSHOT = 4;

    // Values stored in the default shared preferences under the legend toggle key; SHOW is also
    // the default when nothing has been stored yet.
    private static final int MAP_LEGEND_HIDE = 1;
    private static final int MAP_LEGEND_SHOW = 2;
    // Zoom level showing street-level detail
    private static final int MAP_ZOOM_STREET_LEVEL = 14;

    /** Responder Id for permission request of access to photos **/
    private static final byte PERMISSION_REQUEST_MEDIA_PHOTO = 0x34;
    /** Necessary time for a delay before showing the out of settings permission dialog **/
    protected static final long PERMISSION_DIALOG_DELAY_DURATION = 10;
    // Framework
    protected WSIApp mWsiApp;
    // Taken from the host activity in onAttach; supplies the navigator used for dialogs and
    // navigation and the snapshot manager used for sharing.
    protected WSIAppComponentsProvider mComponentsProvider;
    // End point which hold fragment
    private DestinationEndPoint mDestinationEndPoint = DestinationEndPoint.INVALID;
    // View References
    protected View mFragmentView;
    // Map view borrowed from the host's WSIMapViewHolder in initMap; onDestroyView removes it from
    // its parent and nulls it, so callers test it for null first.
    private WSIMapView mMapView;
    // Image view over the map that shows a bitmap copy of the map while a snapshot is composed;
    // MSG_REMOVE_MAP_SNAPSHOT clears it.
    private ImageView mMapViewSnapShotHolder;
    // The host activity cast in onAttach; it hands out the map view and handles Google Play
    // Services errors.
    private WSIMapViewHolder mMapViewHolder;
    // Fragment's handler
    private final Handler mUiHandler = new Handler(this);    
    // Ad container, null when the layout has no ads holder; mIsAdsEnabled keeps whether the MAP
    // page configuration asked for an ad, so the portrait branch of onConfigurationChanged can
    // restore the right visibility.
    private ViewGroup mAdHolder;
    private boolean mIsAdsEnabled;

    //play controls views
    private View mLayerButton;
    // Holder of all overlay controls; its margins come from setMapViewMargin, and its parent (the
    // fragment's root view) gives the map's window position in getCalloutTopMargin.
    private View mControllsHolder;
    // Shown only in the classic theme, on the HOME end point in portrait; see
    // setVisibilityForFullScreenButton.
    private View mFullScreenButton;
    // Legend Toggle
    private ToggleButton mLegendButton;
    // Legend image; its visible height counts toward the bottom callout margin.
    private ImageView mLegendImage;
    // Looping Toggle
    private ToggleButton mLoopingToggle;
    // Layers Display Mode
    private ToggleButton mPastDisplayModeToggle;
    // Divider between the past and future toggles, hidden and shown together with them.
    private View mPastFutureDivider;
    private ToggleButton mFutureDisplayModeToggle;
    // Tiles time scrub
    private ControllableSeekBar mTilesTimeScrub;
    // Last data display mode reported by the map; it stays null until the first report, and
    // updateLoopingButton then leaves the looping toggle unchecked.
    private WSIMapRasterLayerDataDisplayMode mCurrentLayerDataDisplayMode;
    // Current tile time
    private TextView mCurrentTileTimeText;
    // Built in onAttach from the 12 or 24 hour pattern chosen by DateTimeHelper; its time zone is
    // reset before each frame time is formatted.
    private SimpleDateFormat mCurrentTileTimeFormatter;

    // Starts true so the first initMap counts as a fresh view; onDestroyView sets it again, and
    // initMap turns it into a pending visible-region restore.
    private boolean mViewHasBeenDestroyed = true;
    // Makes doStartFragment and doStopFragment run once per start even though onStart and
    // onResume, and onPause and onStop, both call the wrappers.
    private boolean mFragmentStarted;
    // A geo data failure reported while another screen was current: its dialog waits for this panel's screen
    private boolean mGeoDataUpdateFailedDialogPending;

    // Set by initMap after the view was recreated; restoreMapVisibleRegionIfNeeded consumes it
    // together with the skip flag below.
    private boolean mMapViewRestoreVisibleRegionNeeded;
    // Set when the current location changes, so the next pending restore is skipped instead of
    // animating back to the old region.
    private boolean mSkipNextMapViewRestoreVisibleRegionAction;
    // Projection read from the map in onAttach and onMapReady; its visible region is the one
    // restoreMapVisibleRegionIfNeeded goes back to.
    private Projection mMapViewProjection;

    // Attributes
    private int mCalloutDialogMarginTop = 0;
    // With the top value above, the last callout margins handed to the map view; the legend layout
    // listener compares top and bottom with fresh values to skip unchanged updates.
    private int mCalloutDialogMarginBotton = 0;
    private int mCalloutDialogMarginLeft = 0;
    private int mCalloutDialogMarginRight = 0;

    // Margins of the controls holder; addMapFragment presets the top one to the top control bar
    // height, and getCalloutTopMargin uses the top one as the smallest callout top margin.
    private int mMarginTop = 0;
    private int mMarginBottom = 0;
    private int mMarginLeft = 0;
    private int mMarginRight = 0;

    // Zoom used once a forced GPS update ends; each moveCameraToCurrentLocation call with
    // forceUpdateGPS true replaces it.
    private float mZoomLevel = MAP_ZOOM_STREET_LEVEL;

    // Mode passed to every settings lookup; addMapFragment sets it before the fragment is added or
    // replaced and compares it to decide whether a detached instance can just be reattached.
    private int mSettingsMode = 1;
    // Set by prepareForSnapshot and told once the map bitmap is shown; MSG_REMOVE_MAP_SNAPSHOT
    // clears it.
    private OnSnapshotElementPreparedCallback mSnapShotNotificationCallback;
    // Host activity seen as the owner of the application root view, used for traffic callouts and
    // for measuring the top bars.
    private ApplicationRootViewHolder mRootViewProvider;
    
    // Taken from the map view in initMap and again in onMapReady; it stays null before initMap
    // runs or when Play Services is unavailable on the first try.
    private WSIMap mWsiMap;

    /**
     * Registered callback of the class than want to be notified about resolving the current user location.
     */
    private CurrentLocationResolvedCallback mCurrentLocationResolvedCallback;
    
    // Reuses the instance already tagged in the manager when there is one, stores the end point
    // and default top margin, then picks one of three transactions: a detached instance with the
    // same mode is reattached; an added one is removed and a fresh instance added in its place;
    // anything else (new, or detached with another mode) gets the mode and is replaced into
    // parentId. DestinationEndPoint.INVALID throws IllegalStateException before any transaction
    // starts. The returned fragment is the one in the transaction.
    public static WSIMapAuxiliaryFragment addMapFragment(FragmentActivity activity, FragmentManager fragmentManager, int parentId,
                                                         DestinationEndPoint destinationEndPoint, int mode)
    {

        WSIMapAuxiliaryFragment fragment = (WSIMapAuxiliaryFragment)fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null)
        {
            fragment = new WSIMapAuxiliaryFragment();
        }

        if (destinationEndPoint == DestinationEndPoint.INVALID)
        {
            throw new IllegalStateException("Destination end point can't be " + DestinationEndPoint.INVALID);
        }

        fragment.mDestinationEndPoint = destinationEndPoint;
        fragment.mMarginTop = activity.getResources().getDimensionPixelSize(R.dimen.master_layout_top_control_bar_height);

        final FragmentTransaction trans = fragmentManager.beginTransaction();
        // Reattach a detached fragment with the same settings mode; otherwise recreate or replace it.
        if (fragment.isDetached() && fragment.mSettingsMode == mode)
        {
            trans.attach(fragment);
        }
        else if (fragment.isAdded())
        {
            trans.remove(fragment);
            // In this branch the old instance is removed in the same transaction and a new one
            // added, so only the mode and end point set here reach the returned fragment.
            fragment = new WSIMapAuxiliaryFragment();
            fragment.mSettingsMode = mode;
            fragment.mDestinationEndPoint = destinationEndPoint;

            trans.add(parentId, fragment, FRAGMENT_TAG);
        }
        else
        {
            fragment.mSettingsMode = mode;
            trans.replace(parentId, fragment, FRAGMENT_TAG);
        }

        // the transaction attaches the fragment later: initMapCameraPosition(null, ..) may come first
        fragment.mWsiApp = (WSIApp)activity.getApplicationContext();
        // commitAllowingStateLoss lets this run after the activity has saved its state; the
        // transaction is then not part of the saved state.
        trans.commitAllowingStateLoss();

        return fragment;
    }
    
    // Stops the fragment before the removal is committed, so its listeners are unregistered and
    // the map view paused right away even though the transaction runs later. A null fragment only
    // logs in debug builds and returns.
    public static void removeMapFragment(FragmentActivity activity, FragmentManager fragmentManager, WSIMapAuxiliaryFragment fragment)
    {
        if (fragment == null)
        {
            if (AppConfigInfo.DEBUG)
            {
                Log.w(TAG, "removeMapFragment :: fragment is null");
            }
            return;
        }

        final FragmentTransaction trans = fragmentManager.beginTransaction();
        fragment.mWsiApp = (WSIApp)activity.getApplicationContext();
        fragment.stopFragmentIfNecessary();
        trans.remove(fragment);
        trans.commitAllowingStateLoss();
    }

    
    // Constructor
    public WSIMapAuxiliaryFragment()
    {
        super();
    }
    
    // ---------------------------------------- Public Interface -------------------------------------------
    
    public void setMapViewMargin(int paramLeft, int paramTop, int paramRight, int paramBottom)
    {
        // Margins are kept even before the view exists; onCreateView calls this again with the
        // kept values once mControllsHolder is found, so early calls still take effect.
        mMarginLeft = paramLeft;
        mMarginRight = paramRight;
        mMarginTop = paramTop;
        mMarginBottom = paramBottom;

        if (mControllsHolder != null)
        {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mControllsHolder.getLayoutParams();
            layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
            mControllsHolder.setLayoutParams(layoutParams);
        }
    }

    // Applied only when the map view is ready and not stored, so a call before that is lost;
    // fixMapPadding later sets its own bottom padding.
    public void setMapViewPadding(int paramLeft, int paramTop, int paramRight, int paramBottom)
    {
        if (WSIMapView.isReady(mMapView))
        {
            mMapView.getWSIMap().setMapPadding(paramLeft, paramTop, paramRight, paramBottom);
        }
    }

    // Adds or clears each ALIGN_PARENT rule on the legend holder's layout params; an anchor of 0
    // removes a rule. It dereferences mControllsHolder directly, so the view must already be
    // created.
    public void setLegendAlignPatern(boolean paramLeft, boolean paramTop, boolean paramRight, boolean paramBottom)
    {
        final View holder = mControllsHolder.findViewById(R.id.legend_holder);
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.getLayoutParams();

        if (paramLeft)
        {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        else
        {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        }

        if (paramTop)
        {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        else
        {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        }

        if (paramRight)
        {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else
        {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }

        if (paramBottom)
        {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        else
        {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        }

    }
    
    // Returns the legend button's width and height when the button is visible, else (0, 0); before
    // the first layout pass both sizes are still 0.
    public Point getLegendOffset()
    {
        final Point point = new Point(0, 0);

        if (mLegendButton.getVisibility() == View.VISIBLE)
        {
            point.set(mLegendButton.getWidth(), mLegendButton.getHeight());
        }

        return point;
    }
    
    public WSIMap getWSIMap()
    {
        return mWsiMap;
    }

    /**
     * Moves a map camera to the current user location and executes a callback if it's not null.
     * @param forceUpdateGPS indicates to update GPS location or not.
     * @param zoomLevel new zoom level of the map camera.
     * @param callback if not null registered callback of the class than want to be notified about resolving the current user location.
     */
    public void moveCameraToCurrentLocation(float zoomLevel, CurrentLocationResolvedCallback callback, boolean forceUpdateGPS)
    {
        // Nothing happens when forceUpdateGPS is false, and the callback is not stored either.
        // Otherwise the zoom and callback are kept for the GPS state callbacks, the fragment
        // registers as GPS state listener and a GPS update is forced; onGPSLocationObtained or
        // onGPSLocationFailedObtain then unregisters it and moves the camera.
        if (forceUpdateGPS)
        {
            mZoomLevel = zoomLevel;
            mCurrentLocationResolvedCallback = callback;
            mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class).registerGPSLocationStateListener(this, false);
            mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class).checkUpdateGPSLocation(true);
        }
    }
    
    // Each visibility setter only posts a message, so it runs on the handler's looper whichever
    // thread calls it; handleMessage skips it when mFragmentView is null, so such a call made
    // before onCreateView is lost.
    public void setLegendHolderVisibility(int visibility)
    {
        final Message msg = Message.obtain(mUiHandler, MSG_MAP_LEGEND_VISIBILITY_STATE, visibility, 0);
        mUiHandler.sendMessage(msg);
    }
    
    // Targets the map_controls_bar view.
    public void setMapControlBarVisibility(int visibility)
    {
        final Message msg = Message.obtain(mUiHandler, MSG_MAP_CONTROL_BAR_VISIBILITY_STATE, visibility, 0);
        mUiHandler.sendMessage(msg);
    }
    
    // Targets the layer_button view, the one mLayerButton holds.
    public void setLayerButtonVisibility(int visibility)
    {
        final Message msg = Message.obtain(mUiHandler, MSG_MAP_CONTROL_BAR_LAYER_BUTTON_VISIBILITY_STATE, visibility, 0);
        mUiHandler.sendMessage(msg);
    }
    
    // Targets the past_future_holder view, not the toggles themselves, so setPastFutureVisibility
    // can still hide the toggles inside a visible holder.
    public void setPastFutureLayerVisibility(int visibility)
    {
        final Message msg = Message.obtain(mUiHandler, MSG_MAP_PAST_FUTURE_LAYER_VISIBILITY_STATE, visibility, 0);
        mUiHandler.sendMessage(msg);
    }

    // Play controls means three views at once: the looping toggle, the time scrub and the current
    // time label.
    public void setPlayControlsVisibility(int visibility)
    {
        final Message msg = Message.obtain(mUiHandler, MSG_MAP_PLAY_CONTROLS_VISIBILITY_STATE, visibility, 0);
        mUiHandler.sendMessage(msg);
    }

    // Targets the current_location button.
    public void setCurrentLocationButtonVisibility(int visibility)
    {
        final Message msg = Message.obtain(mUiHandler, MSG_MAP_CURRENT_LOCATION_VISIBILITY_STATE, visibility, 0);
        mUiHandler.sendMessage(msg);
    }

    // Sets only the left and top margins and zeroes right and bottom; requestLayout makes the
    // changed params take effect. Does nothing before onCreateView.
    public void setFullScreenMargin(int marginLeft, int marginTop)
    {
        if (mFullScreenButton != null)
        {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mFullScreenButton.getLayoutParams();
            layoutParams.setMargins(marginLeft, marginTop, 0, 0);
            mFullScreenButton.requestLayout();
        }
    }

    // ---------------------------------------- Inherited -------------------------------------------

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // The classic theme selects another layout here and, further down, the transparent layer
        // button, the full-screen button and the removal of play-control backgrounds.
        boolean isClassic = false;

        if( mWsiApp.getUITheme() == UITheme.CLASSIC)
        {
            isClassic = true;
        }


        // The inflated view is kept after onDestroyView and dropped only in onDestroy, so a
        // recreated view hierarchy reuses it and must first detach it from its old parent below.
        if (mFragmentView == null)
        {
            mFragmentView = inflater.inflate(isClassic ? R.layout.fragment_map_classic : R.layout.fragment_map, container, false);
        }


        if (mFragmentView != null && mFragmentView.getParent() != null)
        {
            ((ViewGroup)mFragmentView.getParent()).removeView(mFragmentView);
        }

        // init Legend toggle
        initLegendToggle(mFragmentView);
        // Each init step reads settings through mWsiApp, which onAttach or addMapFragment has set
        // before this runs.
        initLoopingToggle(mFragmentView);
        initPastFutureButtons(mFragmentView);
        initMapLayersSettingsButton(mFragmentView);
        // init share button
        initMapShareButton(mFragmentView);

        initCurrentLocationButton(mFragmentView);

        //Init ad series
        initAds(mFragmentView);

        // Borrows the map view and adds it to map_view_holder; needs mMapViewHolder from onAttach.
        initMap(mFragmentView, savedInstanceState);

        mCurrentTileTimeText = (TextView)mFragmentView.findViewById(R.id.current_time_lable);
        // Looked up here as well because initMap calls initTilesTimeScrub only when a map view was
        // obtained; after a Play Services error this is what sets the field.
        mTilesTimeScrub = (ControllableSeekBar)mFragmentView.findViewById(R.id.map_control_bar_time_scrub);

        mControllsHolder = mFragmentView.findViewById(R.id.fragment_map_controls_holder);

        // Applies margins that setMapViewMargin or addMapFragment stored before the view existed.
        setMapViewMargin(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);

        // Skin colours for the control bar; a null footer keeps the layout's own colours, and the
        // divider shows its separator colour only in the classic theme.
        final WeatherAppSkinSettings settings = mWsiApp.getSettingsManager().getSettings(WeatherAppSkinSettings.class, mSettingsMode);

        if (settings != null)
        {
            final SkinMap skinMap = settings.getMapSkin();
            if(skinMap.footer != null)
            {
                mFragmentView.findViewById(R.id.map_controls_holder).setBackgroundColor(skinMap.footer.color);

                final View mapDivider = mFragmentView.findViewById(R.id.map_controls_divider);
                mapDivider.setBackgroundColor(isClassic ? skinMap.footer.separatorColor : Color.TRANSPARENT);
            }

            final UITheme uiTheme = mWsiApp.getUITheme();
            if ( UITheme.CLASSIC == uiTheme)
            {
                // Needs mLayerButton, which initMapLayersSettingsButton set above.
                mLayerButton.setBackgroundColor(Color.TRANSPARENT);

                setVisibilityForFullScreenButton(View.VISIBLE);
            }
        }

        // Deferred until the control bar has been laid out; see resolveMapPadding.
        resolveMapPadding(mFragmentView.findViewById(R.id.map_controls_bar), mFragmentView.findViewById(R.id.legend_holder));

        final WSIAppUiSettings uiSettings = mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class, mSettingsMode);

        // This theme comes from the UI settings for this mode, while the checks above use the
        // app-wide theme.
        final UITheme uiTheme = uiSettings.getUITheme();

        switch (uiTheme)
        {
            case CLASSIC:
                removeBGForPlayControls(mFragmentView);
                break;
        }

        return mFragmentView;
    }

    /*
     ** (non-Javadoc)
     * @see android.support.v4.app.Fragment#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        // Landscape shows the time scrub only for looping layers and hides the full-screen button
        // and ads; portrait always hides the scrub, offers the full-screen button and restores ads
        // from mIsAdsEnabled. Other orientations change nothing here.
        switch (newConfig.orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:

                if (AppConfigInfo.DEBUG)
                {
                    Log.d(getClass().getSimpleName(), "onConfigurationChanged: ORIENTATION_LANDSCAPE");
                }

                final Layer layer = mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class, mSettingsMode)
                                                                .getCurrentLayer();
                                                       
                if (layer != null && layer.isShowLoop())
                {
                	mTilesTimeScrub.setVisibility(View.VISIBLE);
                }

                // setVisibilityForFullScreenButton also checks the orientation itself, so the
                // button would stay hidden in landscape either way.
                setVisibilityForFullScreenButton(View.GONE);

                // If ads enabled, hide it in landscape mode.
                if (mAdHolder != null)
                {
                    mAdHolder.setVisibility(View.GONE);
                }
                break;

            case Configuration.ORIENTATION_PORTRAIT:

                if (AppConfigInfo.DEBUG)
                {
                    Log.d(getClass().getSimpleName(), "onConfigurationChanged: ORIENTATION_PORTRAIT");
                }

                mTilesTimeScrub.setVisibility(View.GONE);

                setVisibilityForFullScreenButton(View.VISIBLE);

                // Any ad in portrait mode to be visible.
                if (mAdHolder != null)
                {
                    mAdHolder.setVisibility(mIsAdsEnabled ? View.VISIBLE : View.GONE);
                }

                break;
        }

        super.onConfigurationChanged(newConfig);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView()
    {
        // The map view belongs to the host and outlives this view hierarchy, so its delegate is
        // cleared and it is detached from its parent to be re-added by the next initMap;
        // mViewHasBeenDestroyed then asks for the visible region to be restored.
        if (mMapView != null)
        {
            mMapView.setDelegate(null);
            mViewHasBeenDestroyed = true;

            if (mMapView.getParent() != null)
            {
                ((ViewGroup)mMapView.getParent()).removeView(mMapView);
            }

            mMapView = null;
        }
        
        mViewHasBeenDestroyed = true;

        super.onDestroyView();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The projection is read before the map view is re-added, so the last visible region can
        // be restored later. The activity must implement WSIMapViewHolder,
        // WSIAppComponentsProvider and ApplicationRootViewHolder, or these casts throw
        // ClassCastException.
        mWsiApp = (WSIApp)activity.getApplicationContext();
        if(mWsiMap != null)
        {
            mMapViewProjection = mWsiMap.getProjection();
        }
        mMapViewHolder = (WSIMapViewHolder)activity;
        mComponentsProvider = (WSIAppComponentsProvider)activity;
        mRootViewProvider = (ApplicationRootViewHolder)activity;

        // Picks the 12 or 24 hour tile timestamp pattern from the device setting through
        // DateTimeHelper.
        mCurrentTileTimeFormatter = new SimpleDateFormat(
                DateTimeHelper.chooseFormat(R.string.map_tile_timestamp_pattern, R.string.map_tile_timestamp_pattern_h24, activity));
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart()
    {
        super.onStart();
        
        // startFragmentIfNecessary runs on both onStart and onResume; the flag keeps the second
        // call from registering the listeners twice.
        startFragmentIfNecessary();

        if(mMapView != null)
        {
            mMapView.onStart();
        }
       
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();
        
        startFragmentIfNecessary();

        if(mMapView != null)
        {
            mMapView.onResume();
        }
       
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause()
    {
        super.onPause();
        
        // doStopFragment also pauses and stops the map view, so on the first stop the map view
        // gets onPause from both paths.
        stopFragmentIfNecessary();
        // Drops any snapshot bitmap and callback, so an unfinished share does not leave a frozen
        // image over the map.
        mUiHandler.sendEmptyMessage(MSG_REMOVE_MAP_SNAPSHOT);
        if(mMapView != null)
        {
            mMapView.onPause();
        }
        
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop()
    {
        super.onStop();
        
        // Does nothing more when onPause already stopped the fragment.
        stopFragmentIfNecessary();
        if(mMapView != null)
        {
            mMapView.onStop();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Only here is the cached root view released; onDestroyView keeps it for reuse.
        mFragmentView = null;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        // The map view's state is saved only once it is ready.
        if (mMapView != null && mMapView.isReady())
        {
            mMapView.onSaveInstanceState(outState);
        }
    }


    // Keeps the scrub in step with the playing frame and shows the frame's time. Example: frame 2
    // of 6 frames gives max 50 and progress 20; the scrub is reset only when either scaled value
    // differs, so a repeated frame leaves it alone. A frame time of 0 shows the no-current-time
    // text instead.
    @Override
    public void onActiveRasterLayerTilesFrameChanged(int frame, int framesCount, long frameTime)
    {
        if( MapConfigInfo.DEBUG )
        {
            Log.d(TAG, "onActiveRasterLayerTilesFrameChanged :: frame = " + frame + "; framesCount = " + framesCount + "; frameTime = " + frameTime);
        }
        // Set max + progress according to current values.  Else, it is already set.
        if (framesCount - 1 != mTilesTimeScrub.getMax() / TILE_TIME_SCRUB_PROGRESS_SCALE || frame != mTilesTimeScrub.getProgress() / TILE_TIME_SCRUB_PROGRESS_SCALE)
        {
            mTilesTimeScrub.setMax((framesCount - 1) * TILE_TIME_SCRUB_PROGRESS_SCALE);
            mTilesTimeScrub.setProgress(frame * TILE_TIME_SCRUB_PROGRESS_SCALE);
        }

        // The frame time is formatted in the time zone found for the current location's
        // coordinates; without a current location the formatter keeps its previous zone, at first
        // the device default.
        if( 0 != frameTime )
        {
            final WSILocation currentLocation = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class).getCurrentLocation();

            if( currentLocation != null )
            {
                final TimeZone timeZone = TimeZone.getTimeZone(TimeZoneMapper.latLngToTimezoneID(currentLocation.getGeoPoint().latitude, currentLocation.getGeoPoint().longitude));

                mCurrentTileTimeFormatter.setTimeZone(timeZone);
            }

            mCurrentTileTimeText.setText(mCurrentTileTimeFormatter.format(new Date(frameTime)));
        }
        else
        {
            mCurrentTileTimeText.setText(R.string.no_current_time_text);
        }
    }


    // Stores the mode the map reports and mirrors it into the looping toggle.
    @Override
    public void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode mode)
    {
        if( MapConfigInfo.DEBUG )
        {
            Log.d(TAG, "onActiveRasterLayerDataDisplayModeChanged :: mode = " + mode);
        }
        mCurrentLayerDataDisplayMode = mode;
        updateLoopingButton();
    }


    // Only logged; the past/future toggles follow the settings through updatePastFutureButtons
    // instead.
    @Override
    public void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode mode)
    {
        if( MapConfigInfo.DEBUG )
        {
            Log.d(TAG, "onActiveRasterLayerTimeDisplayModeChanged :: mode = " + mode);
        }
    }


    @Override
    public void onGeoOverlayUpdated(WSIMapGeoOverlay geoOverlay)
    {
        // the retry dialog stays while another overlay has failed
        if (!mWsiMap.isGeoOverlayUpdateFailed())
        {
            // 10002 is the id registered for the geo data failure dialog in initDialogBuilders.
            mComponentsProvider.getNavigator().dismissDialog(10002);
        }
    }


    // Shows the retry dialog and reports the failing overlay's name to analytics.
    @Override
    public void onGeoOverlayUpdateFailed(WSIMapGeoOverlay geoOverlay)
    {
        showGeoDataUpdatedFaildedDialog();
        mWsiApp.getAnalyticsProvider().onError(TAG, geoOverlay.getName(), null);
    }


    // Shows the tile retry dialog (id 10001) and reports a raster failure to analytics.
    @Override
    public void onActiveRasterLayerTilesUpdateFailed()
    {
        showTilesUpdatedFailedDialog();
        mWsiApp.getAnalyticsProvider().onError(TAG, "Raster", null);
    }


    // Returns true only for traffic incidents, whose callout view is added full size to the
    // application root view here; for any other type it returns false. The open-callout event is
    // reported for every type.
    @Override
    public boolean onShowGeoCalloutView(View calloutView, GeoDataType geoDataType)
    {
        boolean result = true;
        mWsiApp.getAnalyticsProvider().onEvent(AnalyticEvent.OVERLAY_OPEN_CALLOUT, new String[]{geoDataType.name()});

        if (GeoDataType.TRAFFIC_INCIDENT == geoDataType)
        {
            mRootViewProvider.getRootView().addView(calloutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        else
        {
            result = false;
        }
        return result;
    }


    @Override
    public void onDismissGeoCalloutView()
    {
        // do nothing
    }


    // Any raster layer settings change refreshes the legend, looping and past/future controls.
    @Override
    public void onRasterLayerSettingsChanged(RasterLayerSettings rasterLayerSettings)
    {
        if( MapConfigInfo.DEBUG )
        {
            Log.d(TAG, "onRasterLayerSettingsChanged :: settings " + rasterLayerSettings);
        }

        updateMapControls();
    }


    // Every unit change refreshes the controls, since the legend image name depends on the
    // measurement unit settings.
    @Override
    public void onSpeedUnitChanged(SpeedUnit speedUnit)
    {
        doOnMeasurementUnitsChanged();
    }


    @Override
    public void onTemperatureUnitChanged(TemperatureUnit temperatureUnit)
    {
        doOnMeasurementUnitsChanged();
    }


    @Override
    public void onDistanceUnitChanged(DistanceUnit distanceUnit)
    {
        doOnMeasurementUnitsChanged();
    }


    @Override
    public void onHeightUnitChanged(HeightUnit heightUnit)
    {
        doOnMeasurementUnitsChanged();
    }


    @Override
    public void onPressureUnitChanged(PressureUnit pressureUnit)
    {
        doOnMeasurementUnitsChanged();
    }


    // Registered on the fragment view in doStartFragment; each layout pass adds a one-shot legend
    // listener that recomputes the callout margins.
    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout()
    {
        if (mMapView != null)
        {
            setLegendImageGlobalLayoutListener();
        }
    }


    // Only marks the next visible-region restore to be skipped.
    @Override
    public void onCurrentLocationChanged(WSILocation location)
    {
        mSkipNextMapViewRestoreVisibleRegionAction = true;
    }


    @Override
    public void onSnapshotStart()
    {
        if (MapConfigInfo.DEBUG)
        {
            Log.d(TAG, "onSnapshotStart");
        }
    }


    // Last step of sharing: the saved image's URI is shared with the social network settings of
    // this mode.
    @Override
    public void onSnapshotReady(Uri snapshotUri)
    {
        if (MapConfigInfo.DEBUG)
        {
            Log.d(TAG, "onSnapshotReady :: URI = " + snapshotUri);
        }

        final WSIAppSocialNetworkSettings socialNetworkSettings = mWsiApp.getSettingsManager().getSettings(WSIAppSocialNetworkSettings.class,
                                                                                                           mSettingsMode);
        ShareUtils.share(getActivity(), null, socialNetworkSettings.getSocialActivitySignature(), snapshotUri,
                         socialNetworkSettings.isFacebookInitialized());
    }


    @Override
    public void onSnashotCancel()
    {
        if (MapConfigInfo.DEBUG)
        {
            Log.d(TAG, "onSnapshotCancel");
        }
    }


    @Override
    public void onSnapshotFailed()
    {
        if (MapConfigInfo.DEBUG)
        {
            Log.d(TAG, "onSnapshotFailed");
        }
    }


    // Called while a snapshot is composed; the map capture is posted to the handler, whose
    // MSG_TAKE_MAP_SNAPSHOT asks the map for a bitmap with this fragment as
    // GoogleMap.SnapshotReadyCallback. The stored callback is told only after that bitmap is on
    // screen.
    @Override
    public void prepareForSnapshot(OnSnapshotElementPreparedCallback callback)
    {
        mSnapShotNotificationCallback = callback;
        mUiHandler.sendEmptyMessage(MSG_TAKE_MAP_SNAPSHOT);
    }


    // Posts the removal of the snapshot bitmap and callback.
    @Override
    public void restoreElementState()
    {
        mUiHandler.sendEmptyMessage(MSG_REMOVE_MAP_SNAPSHOT);        
    }
    
    // Puts the map's bitmap into the holder over the live map, then tells the waiting snapshot
    // element callback, if one is still set.
    @Override
    public void onSnapshotReady(Bitmap bitmap)
    {
        mMapViewSnapShotHolder.setImageBitmap(bitmap);

        if (mSnapShotNotificationCallback != null)
        {
            mSnapShotNotificationCallback.onSnapshotElementPrepared();
        }
        
    }
    
    // -------------------------------- Handler CallBack -----------------------------------------

    /*
     * (non-Javadoc)
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    public boolean handleMessage(Message msg)
    {
        // Returns false only for unknown codes, which lets the Handler pass the message on to its
        // own handleMessage.
        boolean result = true;

        switch (msg.what)
        {
            // The visibility cases look their views up by id each time and skip silently while no
            // view exists.
            case MSG_MAP_LEGEND_VISIBILITY_STATE:

                if (mFragmentView != null)
                {
                    mFragmentView.findViewById(R.id.legend_holder).setVisibility(msg.arg1);
                }
                break;

            case MSG_MAP_CONTROL_BAR_VISIBILITY_STATE:

                if (mFragmentView != null)
                {
                    mFragmentView.findViewById(R.id.map_controls_bar).setVisibility(msg.arg1);
                }

                break;

            case MSG_MAP_CONTROL_BAR_LAYER_BUTTON_VISIBILITY_STATE:

                if (mFragmentView != null)
                {
                    mFragmentView.findViewById(R.id.layer_button).setVisibility(msg.arg1);
                }

                break;

            case MSG_MAP_PAST_FUTURE_LAYER_VISIBILITY_STATE:

                if (mFragmentView != null)
                {
                    mFragmentView.findViewById(R.id.past_future_holder).setVisibility(msg.arg1);
                }

                break;

            case MSG_MAP_PLAY_CONTROLS_VISIBILITY_STATE:

                if (mFragmentView != null)
                {
                    mFragmentView.findViewById(R.id.looping_button).setVisibility(msg.arg1);
                    mFragmentView.findViewById(R.id.map_control_bar_time_scrub).setVisibility(msg.arg1);
                    mFragmentView.findViewById(R.id.current_time_lable).setVisibility(msg.arg1);
                }

                break;

            case MSG_MAP_CURRENT_LOCATION_VISIBILITY_STATE:

                if (mFragmentView != null)
                {
                    mFragmentView.findViewById(R.id.current_location).setVisibility(msg.arg1);
                }

                break;

            // Without a map no bitmap arrives, so the waiting snapshot callback is never told.
            case MSG_TAKE_MAP_SNAPSHOT:
                if (mWsiMap != null)
                {
                    mWsiMap.snapshot(this, null);
                }
                break;
            // Clears the callback first, so a bitmap arriving later shows but notifies no one.
            case MSG_REMOVE_MAP_SNAPSHOT:

                mSnapShotNotificationCallback = null;
                mMapViewSnapShotHolder.setImageBitmap(null);
                break;
            default:
                if (AppConfigInfo.DEBUG)
                {
                    Log.w(TAG, "handleMessage :: unknown msg; msg = " + msg.what);
                }
                result = false;
                break;            
        }

        return result;
    }

    // ---------------------------------- Setup Views -------------------------------------------------
    
    private void setVisibilityForFullScreenButton(int visibility)
    {
        // Acts only in the classic theme; other themes leave the button untouched. There the
        // button shows only on the HOME end point, in portrait, and when VISIBLE is asked for; for
        // example HOME in landscape with VISIBLE gives GONE. The click listener is set whenever
        // the button may show, replacing any earlier one.
        boolean showFullScreenButton = true;

        final UITheme uiTheme = mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class, mSettingsMode).getUITheme();
        if ( UITheme.CLASSIC == uiTheme)
        {
            showFullScreenButton = mDestinationEndPoint == DestinationEndPoint.HOME &&
                                   Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation;

            mFullScreenButton.setVisibility(showFullScreenButton && visibility == View.VISIBLE ? View.VISIBLE : View.GONE);

            if (showFullScreenButton)
            {
                mFullScreenButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mMapView != null)
                        {
                            // An open callout is closed before leaving for the full-screen map.
                            mMapView.getWSIMap().dismissMapGeoCallout(false);
                        }
                        // Show full screen map
                        mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.MAP, null, Navigator.NavigationAction.CLICK_VIA_MAP);
                    }
                });
            }
        }
    }

    /**
     * Moves the camera of the map to the GPS location with a provided zoom level.
     * @param zoom the new zoom level to be set.
     * @return true if a camera is moved successfully, otherwise false.
     */
    private boolean moveCameraToGPSLocation(final float zoom)
    {
        // Returns false without moving when there is no GPS location or it has no coordinates;
        // both callers ignore the result.
        boolean result = false;

        final WSIAppLocationsSettings locationsSettings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
        if (locationsSettings.getGPSLocation() != null && locationsSettings.getGPSLocation().getGeoPoint() != null)
        {
            mWsiMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationsSettings.getGPSLocation().getGeoPoint(), zoom), 1, null);
            result = true;
        }

        return result;
    }

    private void initDialogBuilders()
    {
        // Called on every start: registers the master dialog builders for this end point, then the
        // builders for ids 10001 (tile failure), 10002 (geo data failure) and 10048 (photos
        // permission), so showDialog with those ids works while this end point is current.
        WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsProvider, getActivity()).initDialogFragmentBuilders(mDestinationEndPoint);

        // add layer dialogs
        mComponentsProvider.getNavigator().addDialogBuilder(createTileUpdateFailedDialogBuilder(), 10001,
                                                            mDestinationEndPoint);
        mComponentsProvider.getNavigator().addDialogBuilder(createGeoDataUpdateFailedDialog(), 10002,
                                                            mDestinationEndPoint);
        mComponentsProvider.getNavigator().addDialogBuilder(createGeoDataUpdateFailedDialog(), 10002,
                                                            mDestinationEndPoint);
        mComponentsProvider.getNavigator().addDialogBuilder(createPermissionPhotosDisabledBuilder(), 10048,
                                                            mDestinationEndPoint);
    }

    // ---------------------------------- Setup Views -------------------------------------------------
    
    private void initMap(View content, Bundle savedInstanceState)
    {

        // Gets the map view for this mode from the host. A GooglePlayServicesNotAvailableException
        // passes its error code to the host and leaves mMapView null, so the fragment runs without
        // a map.
        if (MapConfigInfo.DEBUG)
        {
            Log.d(TAG, "initMap :: intializing map view");
        }

        final ViewGroup mapViewHolder = (ViewGroup)content.findViewById(R.id.map_view_holder);

        try
        {
            mMapView = mMapViewHolder.getMapView(mSettingsMode, false);
            
            if (mMapView != null)
            {
                mMapView.setVisibility(View.VISIBLE);
                mMapView.setEnabled(true);

                // The ready callback and delegate are set before the view is added, so no early
                // event is missed.
                mMapView.setOnMapReadyCallback(this);
                mWsiMap = mMapView.getWSIMap();

                mMapView.setDelegate(this);

                // Both inits need mMapView set, for its zoom controls and for the map the scrub
                // drives.
                initZoomControlls(content);
                initTilesTimeScrub(content);

                mapViewHolder.addView(mMapView);
                
                if (mViewHasBeenDestroyed)
                {
                    // Marks the restore only for the first init after the view was destroyed.
                    mMapViewRestoreVisibleRegionNeeded = true;
                    mViewHasBeenDestroyed = false;
                }
            }
        }
        catch (GooglePlayServicesNotAvailableException gpsnae)
        {
            if (MapConfigInfo.DEBUG)
            {
                Log.e(TAG, "initMap :: Google Play Services error", gpsnae);
            }

            mMapViewHolder.handleGooglePlayServicesError(gpsnae.errorCode);
            mMapView = null;
        }
         
    }

    // Animates back to the bounds of the stored projection with no padding, unless a location
    // change came in meanwhile; either way both flags are cleared so the restore happens once.
    private void restoreMapVisibleRegionIfNeeded()
    {
        if (mMapViewRestoreVisibleRegionNeeded && mMapViewProjection != null)
        {
            if (!mSkipNextMapViewRestoreVisibleRegionAction)
            {
                final VisibleRegion visibleRegion = mMapViewProjection.getVisibleRegion();
                mWsiMap.animateCamera(CameraUpdateFactory.newLatLngBounds(visibleRegion.latLngBounds, 0), 1, null);
            }

            mMapViewRestoreVisibleRegionNeeded = false;
            mSkipNextMapViewRestoreVisibleRegionAction = false;
        }
    }
    
    // Initial position of map camera which are take effect once the map view is fully
    // initialized
    LatLng mReadyLatLng;
    // Zoom paired with mReadyLatLng; a negative value keeps the map's current zoom.
    int mReadyZoomLevel;
    
    // A null latlng falls back to the current location. When the map is ready the camera animates
    // now; otherwise the target is stored for onMapReady, and a negative zoom moves without
    // changing zoom. Example: (null, -1) with a current location and no ready map stores that
    // location, and onMapReady later animates there at the existing zoom; with no location either,
    // null is stored and nothing is replayed.
    public void initMapCameraPosition(LatLng latlng, int zoomLevel)
    {
        if (latlng == null)
        {
            final WSIAppLocationsSettings appLocSettings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);

            final WSILocation currentLocation = appLocSettings.getCurrentLocation();
            latlng = currentLocation != null ? currentLocation.getGeoPoint() : null;
        }

        if (latlng != null && mWsiMap != null && mWsiMap.isReady())
        {
            final CameraUpdate update = zoomLevel >= 0 ? CameraUpdateFactory.newLatLngZoom(latlng, zoomLevel) : CameraUpdateFactory.newLatLng(latlng);
            // Map is ready to perform animation
            mWsiMap.animateCamera(update, 1, null);
            mReadyLatLng = null;
        }
        else
        {
            // Map is not ready save parameters and perform action later when data 
            // will become available.
            mReadyLatLng = latlng;
            mReadyZoomLevel = zoomLevel;
        }
    }
    
    private void startFragmentIfNecessary()
    {        
        if (!mFragmentStarted)
        {
            mFragmentStarted = true;
            doStartFragment();
        }
    }
    
    private void stopFragmentIfNecessary()
    {        
        if (mFragmentStarted)
        {
            mFragmentStarted = false;
            doStopFragment();
        }
    }
    
    // The three controls all read the current layer from the raster layer settings of this mode.
    private void updateMapControls()
    {
        updateLegendToggle();
        updateLoopingButton();
        updatePastFutureButtons();
    }
    
    // Checking switches the layer to LOOPING and hides the share button; unchecking restores
    // STATIC and shows it, and the scrub ignores touches while looping. setChecked from
    // updateLoopingButton and doStopFragment also runs this listener when the state changes,
    // writing the mode back to the settings.
    private void initLoopingToggle(final View content)
    {
        mLoopingToggle = (ToggleButton)content.findViewById(R.id.looping_button);
        mLoopingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                final WSIMapRasterLayerOverlaySettings settings = mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class,
                                                                                                           mSettingsMode);

                if (isChecked)
                {
                    content.findViewById(R.id.share_button).setVisibility(View.INVISIBLE);
                    settings.setCurrentLayerDataDisplayMode(LayerDataDisplayMode.LOOPING);
                    sendLoopingEvent(settings);
                }
                else
                {
                    content.findViewById(R.id.share_button).setVisibility(View.VISIBLE);
                    settings.setCurrentLayerDataDisplayMode(LayerDataDisplayMode.STATIC);
                }

                // Don't handle seekbar touch events while looping.
                mTilesTimeScrub.setHandleTouch(!isChecked);

            }
        });
    }
    
    private void initMapLayersSettingsButton(View content)
    {
        // The layer button closes any open callout and opens the map layer settings screen.
        mLayerButton = content.findViewById(R.id.layer_button);
        mLayerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramView)
            {
                if (mMapView != null)
                {
                    mMapView.getWSIMap().dismissMapGeoCallout(false);
                }
                mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.SETTINGS_MAP_LAYERS, null, Navigator.NavigationAction.CLICK_VIA_MAP);
            }
        });
    }
    
    private void initMapShareButton(View content)
    {
        // The snapshot holder is found here because the share flow draws the map bitmap into it.
        mMapViewSnapShotHolder = (ImageView)content.findViewById(R.id.map_view_snapshot_holder);

        content.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sharing needs media permission; without it a request is sent and
                // onRequestPermissionsResult resumes sharing once it is granted.
                if (PermissionUtils.isMediaPermissionsGranted(getActivity()))
                {
                    shareScreenShot();
                }
                else
                {
                    requestMediaPermissions();                            	
                }	
            }
        });
    }

    /**
     * Takes a snapshot of the map through the snapshot manager and reports the share event.
     */
    private void shareScreenShot()
    {
        // Passes this fragment both as the single element to prepare and as the result callback,
        // with the snapshot holder as the image view; the share event is reported with this end
        // point's tag.
        final List<PreparedSnapshotElement> preparedSnapshotElements = new ArrayList<PreparedSnapshotElement>();
        preparedSnapshotElements.add(WSIMapAuxiliaryFragment.this);
        mComponentsProvider.getSnapshotManager().snapshot(mMapViewSnapShotHolder, null, preparedSnapshotElements, WSIMapAuxiliaryFragment.this);

        mWsiApp.getAnalyticsProvider().onEvent(AnalyticEvent.SHARE, new String[]{AnalyticEvent.getAnalyticTag(mDestinationEndPoint)});
    }
    
    private void initCurrentLocationButton(View content)
    {
        content.findViewById(R.id.current_location).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Forces a GPS update and moves to street zoom 14, with no callback to the owner.
                moveCameraToCurrentLocation(MAP_ZOOM_STREET_LEVEL, null, true);
            }
        });
    }
    
    private void initAds(View content)
    {
        // Layouts without an ads holder skip all ad handling and leave mIsAdsEnabled false.
        mAdHolder = (ViewGroup)Ui.viewById(content, R.id.ads_holder);

        if (mAdHolder != null)
        {
            // Ads are used only when the MAP page configuration's ad position equals 2.
            mIsAdsEnabled = WSIApp.from(getActivity()).getSettingsManager().getSettings(WSIAppUiSettings.class)
                                  .getPagesConfiguration().getPageConfiguration(DestinationEndPoint.MAP.getStrID()).getAdPosition() == 2;

            if (mIsAdsEnabled)
            {
                final WSIApp wsiApp = WSIApp.from(getActivity());
                final Navigator navigator = ((WSIAppComponentsProvider)getActivity()).getNavigator();
                // The ad controller is bound to the activity of the fragment at the navigator's
                // current destination, found through the navigator.
                final WSIAppFragmentActivity activity = (WSIAppFragmentActivity)navigator.getFragmentByDestination(navigator.getCurrentDestination())
                                                                              .getActivity();
                final WSIAppAdvertisingSettings mAdSettings = wsiApp.getSettingsManager().getSettings(WSIAppAdvertisingSettings.class);

                final AdViewController adViewController = new AdViewController(mAdHolder, activity, navigator, wsiApp.getAnalyticsProvider());

                // A 320x50 ad is requested for the MAP end point, built for the configured
                // provider and refreshed at once.
                final Advertising advertising = mAdSettings.getAd(DestinationEndPoint.MAP.getStrID(), AdViewController.AdProvider.WSIAdSize.w320_h50.getCfgStr());

                final AdViewController.AdProvider provider = AdProviderBuilder.build(advertising, adViewController);
                provider.setAdSize(AdViewController.AdProvider.WSIAdSize.w320_h50);
                provider.refresh();
            }

            mAdHolder.setVisibility(mIsAdsEnabled ? View.VISIBLE : View.GONE);
        }
    }
    
    // A mediator keeps the two toggles apart and writes the chosen time mode to the settings. With
    // no current layer, or one whose future mode is not supported, the mode is forced to PAST and
    // the toggles are hidden.
    private void initPastFutureButtons(View content)
    {
        mPastDisplayModeToggle = (ToggleButton)content.findViewById(R.id.layer_display_mode_past);
        mPastFutureDivider = content.findViewById(R.id.past_future_divider);
        mFutureDisplayModeToggle = (ToggleButton)content.findViewById(R.id.layer_display_mode_future);

        final LayerDisplayModeBtnsMediator toggleBtnsMediator = new LayerDisplayModeBtnsMediator(mPastDisplayModeToggle, mFutureDisplayModeToggle);
        
        mPastDisplayModeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    toggleBtnsMediator.pastDisplayModeToggleChecked();
                    sendLoopingEvent(null);
                }
                else
                {
                    toggleBtnsMediator.pastDisplayModeToggleUnchecked();
                }
            }
        });
        
        mFutureDisplayModeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    toggleBtnsMediator.futureDisplayModeToggleChecked();
                    sendLoopingEvent(null);
                }
                else
                {
                    toggleBtnsMediator.futureDisplayModeToggleUnchecked();
                }
            }
        });
        
        final WSIMapRasterLayerOverlaySettings settings = mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class, mSettingsMode);
        final Layer layer = settings.getCurrentLayer();
        
        if (layer == null || !LayerTimeDisplayMode.FUTURE.supported(layer, settings))
        {
            settings.setCurrentLayerTimeDisplayMode(LayerTimeDisplayMode.PAST);
            hidePastFutureButtons();
        }
    }
    
    private void hidePastFutureButtons()
    {
        setPastFutureVisibility(View.GONE);
    }
    
    private void showPastFutureButtons()
    {
        setPastFutureVisibility(View.VISIBLE);
    }
    
    private void sendLoopingEvent(WSIMapRasterLayerOverlaySettings settings)
    {
        if (settings == null)
        {
            settings = mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class, mSettingsMode);
        }
    }
    
    // Hides or shows the two toggles and their divider together.
    private void setPastFutureVisibility(int visibility)
    {
        mPastDisplayModeToggle.setVisibility(visibility);
        mPastFutureDivider.setVisibility(visibility);
        mFutureDisplayModeToggle.setVisibility(visibility);
    }

    // Mirrors the map's reported mode into the toggle, then shows the looping controls only for
    // layers that loop; the scrub also needs landscape, as in onConfigurationChanged. For other
    // layers the toggle and label turn INVISIBLE, keeping their space, and the scrub GONE.
    private void updateLoopingButton()
    {
        mLoopingToggle.setChecked(WSIMapRasterLayerDataDisplayMode.LOOPING == mCurrentLayerDataDisplayMode);
        final Layer layer = mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class, mSettingsMode).getCurrentLayer();

        if( layer != null && layer.isShowLoop() )
        {                                                    
            mLoopingToggle.setVisibility(View.VISIBLE);
            mCurrentTileTimeText.setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
            	mTilesTimeScrub.setVisibility(View.VISIBLE);
            }
        }
        else
        {        	
            mLoopingToggle.setVisibility(View.INVISIBLE);
            mCurrentTileTimeText.setVisibility(View.INVISIBLE);
            mTilesTimeScrub.setVisibility(View.GONE);
        }
    }
    
    // Checking a toggle runs its listener, which goes through the mediator and unchecks the other
    // one. For an unsupported layer past is checked before the toggles are hidden, so PAST is
    // stored when past was not already checked.
    private void updatePastFutureButtons()
    {
        final WSIMapRasterLayerOverlaySettings settings = mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class,
                                                                                                   mSettingsMode);
        final Layer layer = settings.getCurrentLayer();

        if (layer != null && LayerTimeDisplayMode.FUTURE.supported(layer, settings))
        {
            showPastFutureButtons();
            switch (settings.getCurrentLayerTimeDisplayMode())
            {
                case PAST:
                    mPastDisplayModeToggle.setChecked(true);
                    break;
                case FUTURE:
                    mFutureDisplayModeToggle.setChecked(true);
                    break;
            }
        }
        else
        {
            mPastDisplayModeToggle.setChecked(true);
            hidePastFutureButtons();
        }
    }

    private void showTilesUpdatedFailedDialog()
    {
        mComponentsProvider.getNavigator().showDialog(10001);
    }

    private void showGeoDataUpdatedFaildedDialog()
    {
        // Records whether the failure came while another destination was current, so the
        // navigation listener can show the dialog again on return.
        mGeoDataUpdateFailedDialogPending = mComponentsProvider.getNavigator().getCurrentDestination() != mDestinationEndPoint;
        mComponentsProvider.getNavigator().showDialog(10002);
    }

    // Shows the retry dialog of a failure reported while another screen (the layer settings) was current
    private final Navigator.OnNavigationListener mOnNavigationListener = new Navigator.OnNavigationListener()
    {
        @Override
        public void onNavigation(DestinationEndPoint endPoint)
        {
            // The flag is cleared before showing again; showGeoDataUpdatedFaildedDialog sets it
            // from the current destination, which now equals this end point, so it ends false. The
            // dialog is shown only while a geo overlay is still failing.
            if (endPoint == mDestinationEndPoint && mGeoDataUpdateFailedDialogPending)
            {
                mGeoDataUpdateFailedDialogPending = false;
                if (mWsiMap.isGeoOverlayUpdateFailed())
                {
                    showGeoDataUpdatedFaildedDialog();
                }
            }
        }
    };

    // Show Dialog Buttons Listeners
    private final View.OnClickListener mTileUpdateFailedDialogOnPositiveBtnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Retry reloads the raster layer tiles.
            mWsiMap.invalidateRasterLayer();
        }
    };
    
    private final View.OnClickListener mGeoDataUpdateFailedDialogOnPositiveBtnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Retry reloads the geo overlays.
            mWsiMap.invalidateGeoOverlays();
        }
    };
    
    private DialogFragmentBuilder createTileUpdateFailedDialogBuilder()
    {
        // Cancelable alert with a retry button and a cancel button that has no extra action.
        final AlertDialogFragmentBuilder builder = DialogBuildersFactory.createAlertDialogFragmentBuilder(getActivity(),
                                                                                                          mComponentsProvider.getNavigator(),
                                                                                                          10001);
        builder.setMessage(R.string.failed_get_weather_tiles_mes);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.button_retry, mTileUpdateFailedDialogOnPositiveBtnClickListener);
        builder.setNegativeButton(R.string.button_cancel, null);

        return builder;
    }

    private DialogFragmentBuilder createGeoDataUpdateFailedDialog()
    {
        // Same shape as the tile dialog, with the geo overlay message and retry.
        final AlertDialogFragmentBuilder builder = DialogBuildersFactory.createAlertDialogFragmentBuilder(getActivity(),
                                                                                                          mComponentsProvider.getNavigator(),
                                                                                                          10002);
        builder.setMessage(R.string.failed_update_geo_overlay_data_mes);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.button_retry, mGeoDataUpdateFailedDialogOnPositiveBtnClickListener);
        builder.setNegativeButton(R.string.button_cancel, null);

        return builder;
    }

    private void initLegendToggle(final View content)
    {
        mLegendImage = (ImageView)Ui.viewById(content, R.id.legend_image);
        mLegendButton = (ToggleButton)Ui.viewById(content, R.id.legend_button);
        mFullScreenButton = Ui.viewById(content, R.id.full_screen_button);

        // Posted because the button's hit rect is valid only after layout. It widens the legend
        // button's touch area on each side by the dimension, e.g. 10 px of padding turns a 40x40
        // rect into 60x60, and installs it on the controls holder.
        content.post(new Runnable()
        {
            @Override
            public void run()
            {
                final Rect delegateArea = new Rect();
                mLegendButton.getHitRect(delegateArea);
                final int delegateAreaExtraPadding = content.getContext().getResources()
                                                          .getDimensionPixelSize(R.dimen.legend_button_delegate_area_extra_padding);
                delegateArea.top -= delegateAreaExtraPadding;
                delegateArea.left -= delegateAreaExtraPadding;
                delegateArea.right += delegateAreaExtraPadding;
                delegateArea.bottom += delegateAreaExtraPadding;
                final TouchDelegate touchDelegate = new TouchDelegate(delegateArea, mLegendButton);
                final View parent = content.findViewById(R.id.fragment_map_controls_holder);

                parent.setTouchDelegate(touchDelegate);
            }
        });

        setLegendImageGlobalLayoutListener();
        mLegendButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // if clicked set visibility and save it state.
                mLegendImage.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                // Showing or hiding the legend changes the bottom callout margin, so the margins
                // are recomputed after the next layout.
                saveLegendToggleState();
                setLegendImageGlobalLayoutListener();
            }
        });
    }

    private void setLegendImageGlobalLayoutListener()
    {
        // A one-shot listener: after the next layout it recomputes the callout margins, pushes
        // them only when top or bottom changed (left and right stay as stored), and removes
        // itself.
        mLegendImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout()
            {
                final int calloutTopMargin = getCalloutTopMargin();
                final int calloutBottomMargin = getCalloutBottomMargin();
                if (mCalloutDialogMarginTop != calloutTopMargin || mCalloutDialogMarginBotton != calloutBottomMargin)
                {
                    setCalloutDialogMargin(mCalloutDialogMarginLeft, calloutTopMargin, mCalloutDialogMarginRight, calloutBottomMargin);
                }                
                
                UIUtils.removeOnGlobalLayoutListener(mLegendImage, this); 
            }
        });
    }

    /**
     * The callout's top margin: below the screen's own top margin and, over a screen within the root view's bars,
     * below the top bar and the headlines panel's handle, those shown.
     */
    private int getCalloutTopMargin()
    {
        final ApplicationRootView rootView = mRootViewProvider.getRootView();
        // The top bar and headlines handle count only when the root view places this end point's
        // screen within the bars.
        final boolean withinBars = rootView.getViewForExternalScreen(mDestinationEndPoint) == R.id.application_root_view_content_within_bars;
        final int[] location = new int[2];
        // the map fills the controls holder's parent, the fragment's view, which this listener may outlive
        ((View) mControllsHolder.getParent()).getLocationInWindow(location);
        final int mapTop = location[1];
        // Example: top margin 48, map top at 100 in the window and a shown top bar ending at 180
        // give max(48, 180 - 100) = 80.
        int calloutTopMargin = mMarginTop;
        for (final View view : new View[] {rootView.getControlBarHolder(1), rootView.findViewById(R.id.headlines_panel_handle)})
        {
            if (withinBars && view != null && view.isShown())
            {
                view.getLocationInWindow(location);
                calloutTopMargin = Math.max(calloutTopMargin, location[1] + view.getHeight() - mapTop);
            }
        }
        return calloutTopMargin;
    }

    /** The callout's bottom margin: the heights of the legend, the map controls and the ad holder, those shown. */
    private int getCalloutBottomMargin()
    {
        // Example: legend 40, controls bar 56 and ad 50, all VISIBLE, give 146; with the legend
        // INVISIBLE it is 106.
        int calloutBottomMargin = 0;
        for (final View view : new View[] {mLegendImage, mControllsHolder.findViewById(R.id.map_controls_bar), mAdHolder})
        {
            if (view != null && view.getVisibility() == View.VISIBLE)
            {
                calloutBottomMargin += view.getHeight();
            }
        }
        return calloutBottomMargin;
    }

    private void updateLegendToggle()
    {
        // Without a layer that shows a legend, both the button and the image are made INVISIBLE.
        final Layer layer = mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class, mSettingsMode).getCurrentLayer();

        if (layer != null && layer.isShowLegend())
        {
            mLegendButton.setVisibility(View.VISIBLE);
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            // The stored state defaults to SHOW; any other stored value leaves the toggle and
            // image as they are.
            final int legendVisibility = prefs.getInt(getResources().getString(R.string.map_legend_toggle_prefs_key), MAP_LEGEND_SHOW);
            // The legend image is found by name from the layer for the current unit settings; a
            // name with no drawable clears the image with resource 0.
            final int legendImageResId = ResourceUtils.getDrawableResourceId(layer.getLegendImageName(mWsiApp.getSettingsManager()
                                                                                        .getSettings(WSIMapMeasurementUnitsSettings.class,
                                                                                                     mSettingsMode)), mWsiApp, -1);

            if (legendImageResId != -1)
            {
                mLegendImage.setImageResource(legendImageResId);
            }
            else
            {
                mLegendImage.setImageResource(0);
            }

            switch (legendVisibility)
            {
                case MAP_LEGEND_HIDE:
                    // setChecked runs the toggle listener when the state changes, which saves the
                    // state back and schedules a margin update.
                    mLegendButton.setChecked(false);
                    mLegendImage.setVisibility(View.INVISIBLE);
                    break;

                case MAP_LEGEND_SHOW:
                    mLegendButton.setChecked(true);
                    mLegendImage.setVisibility(View.VISIBLE);
                    break;
            }
        }
        else
        {
            mLegendButton.setVisibility(View.INVISIBLE);
            mLegendImage.setVisibility(View.INVISIBLE);
        }

    }
    
    private void saveLegendToggleState()
    {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                                                                 .edit();
        // Stores SHOW or HIDE from the toggle; apply writes in the background.
        editor.putInt(getResources().getString(R.string.map_legend_toggle_prefs_key), mLegendButton.isChecked() ? MAP_LEGEND_SHOW : MAP_LEGEND_HIDE);
        editor.apply();

    }

    private void initZoomControlls(final View content)
    {
        final ViewGroup zoomControlLayout = (ViewGroup)content.findViewById(R.id.zoom_controls);
        final PackageManager pm = getActivity().getPackageManager();

        // Multitouch devices get no zoom pad and zoom by pinch; others get the map view's zoom
        // controls added to the zoom_controls container.
        if (pm != null && pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH))
        {
            // If device has multitouch enabled disable zoom control pad and make zoom only
            // via pinch
            if (zoomControlLayout != null)
            {
                zoomControlLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            if (zoomControlLayout != null && mMapView != null)
            {
                // Just add zoom control to layout
                final View controls = mMapView.getZoomControls();
                zoomControlLayout.addView(controls);
            }
        }

    }
    
    private void initTilesTimeScrub(View content)
    {
    	mTilesTimeScrub = (ControllableSeekBar)content.findViewById(R.id.map_control_bar_time_scrub);
        // Only releasing the thumb moves the map: progress is snapped down to a whole frame, e.g.
        // 37 becomes frame 3 and progress 30, and that frame is made active. Dragging alone does
        // nothing to the map.
        mTilesTimeScrub.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                final int notScaledProgress = seekBar.getProgress() / TILE_TIME_SCRUB_PROGRESS_SCALE;
                seekBar.setProgress(notScaledProgress * TILE_TIME_SCRUB_PROGRESS_SCALE);
                mWsiMap.setActiveRasterLayerTilesFrame(notScaledProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            }
        });
    }
        
    private void setCalloutDialogMargin(int left, int top, int right, int bottom)
    {
        // Stored even without a map view, so the values are there for the next comparison.
        mCalloutDialogMarginTop = top;
        mCalloutDialogMarginBotton = bottom;
        mCalloutDialogMarginLeft = left;
        mCalloutDialogMarginRight = right;
        if (mMapView != null)
        {
            mMapView.setCalloutDialogMargins(mCalloutDialogMarginLeft, mCalloutDialogMarginTop,
                                             mCalloutDialogMarginRight, mCalloutDialogMarginBotton);
        }
    }
    
    // Uses mFragmentView, so it must run after onCreateView, as onStart does. Registers this
    // fragment with the location, raster layer and unit settings, the view's layout observer and
    // the navigator, then registers the dialog builders again; doStopFragment undoes each
    // registration.
    private void doStartFragment()
    {
        mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class, mSettingsMode).registerCurrentLocationChangeListener(this, false);
        mFragmentView.setVisibility(View.VISIBLE);
        mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class, mSettingsMode).addOnRasterLayerSettingsChangedListener(this);
        mWsiApp.getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class, mSettingsMode).addOnMeasurementUnitsChangedListener(this);
        mFragmentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mComponentsProvider.getNavigator().registerNavigationListener(mOnNavigationListener);
        
        initDialogBuilders();
    }    
        
    // Pauses and stops the map view, hides the fragment view and unregisters every listener added
    // in doStartFragment.
    private void doStopFragment()
    {
        if (mMapView != null)
        {           
            mMapView.onPause();
            mMapView.onStop();
        }

        mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class, mSettingsMode).unregisterCurrentLocationChangeListener(this);
        mComponentsProvider.getNavigator().unregisterNavigationListener(mOnNavigationListener);

        if (mFragmentView != null)
        {
            UIUtils.removeOnGlobalLayoutListener(mFragmentView, this);
            mFragmentView.setVisibility(View.GONE);
        }
                
        if (mLoopingToggle != null)
        {
            // Unchecking looping runs the toggle listener, so the layer is left in STATIC mode
            // while the fragment is stopped.
            mLoopingToggle.setChecked(false);             
        }        
        mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class, mSettingsMode)
                              .removeOnRasterLayerSettingsChangedListener(this);
        mWsiApp.getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class, mSettingsMode)
                              .removeOnMeasurementUnitsChangedListener(this);
    }
    
    private void doOnMeasurementUnitsChanged()
    {
        // Units affect the legend image, so all controls are refreshed.
        updateMapControls();
    }

    private void resolveMapPadding(final View mapcontrolsView, final View legendView)
    {
        // Wait for a layout pass, the play controls are not measured right after the app startup.
        mapcontrolsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout()
            {
                if (mMapView != null)
                {
                    fixMapPadding(mapcontrolsView, legendView);
                }

                // Callout margins are computed here even without a map view, since the bar heights
                // are now known.
                setCalloutDialogMargin(mCalloutDialogMarginLeft, getCalloutTopMargin(), mCalloutDialogMarginRight, getCalloutBottomMargin());

                UIUtils.removeOnGlobalLayoutListener(mapcontrolsView, this);
            }

        });

    }

    // Bottom padding is the control bar height plus the legend height, e.g. 56 + 40 = 96.
    // Otherwise it retries every 500 ms, posted on the padding view, until the map is ready and
    // the views are not both visible with zero height.
    private void fixMapPadding(final View paddingView, final View legendView)
    {
        // Apply the padding once the map view is ready, unless both views are visible but not measured yet;
        // otherwise retry later.
        if (WSIMapView.isReady(mMapView) && (paddingView.getVisibility() != View.VISIBLE || paddingView.getHeight() != 0
            || legendView.getVisibility() != View.VISIBLE || legendView.getHeight() != 0))
        {
            mMapView.getWSIMap().setMapPadding(0, 0, 0, paddingView.getHeight() + legendView.getHeight());
        }
        else
        {
            paddingView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    fixMapPadding(paddingView, legendView);
                }
            }, 500);

        }
    }

    // The casts expect both buttons to be ImageButtons, as in the classic layout.
    private void removeBGForPlayControls(final View content)
    {
        //Remove the background resource for map play controls (design for classic on)
        ((ImageButton) content.findViewById(R.id.share_button)).setBackgroundDrawable(null);
        ((ImageButton) content.findViewById(R.id.layer_button)).setBackgroundDrawable(null);


    }

    /**
     * Sends a permission request to access media storage required to provide map image.
     */
    protected void requestMediaPermissions()
    {
        // The request code comes back in onRequestPermissionsResult, which resumes the share.
        PermissionUtils.checkMediaPermissions(this, PERMISSION_REQUEST_MEDIA_PHOTO);
    }


    @Override
    public void onGPSLocationPreGet(final boolean isGPSSelected)
    {
        // do nothing, waiting location listener
    }


    @Override
    public void onGPSLocationFailedObtain(final boolean isGPSSelected)
    {
        // Unregisters first so a later GPS update does not move the camera again; the callback is
        // dropped without being called, yet the camera still moves to any GPS location already
        // known.
        mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class).unregisterGPSLocationStateListener(this);
        mCurrentLocationResolvedCallback = null;
        moveCameraToGPSLocation(mZoomLevel);
    }


    @Override
    public void onGPSLocationObtained(final boolean isGPSSelected)
    {
        // Unregisters first so a later GPS update does not move the camera again; the owner's
        // callback runs before the camera moves.
        mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class).unregisterGPSLocationStateListener(this);

        if (mCurrentLocationResolvedCallback != null)
        {
            mCurrentLocationResolvedCallback.onCurrentLocationResolved();
            mCurrentLocationResolvedCallback = null;
        }
        moveCameraToGPSLocation(mZoomLevel);
    }


    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // mWsiMap is taken again, since it may have been lost after a Play Services error in an
        // earlier initMap.
        mWsiMap = mMapView.getWSIMap();
      
        if (mWsiApp != null)
        {
            // Without mWsiApp (neither onAttach nor addMapFragment has set it) nothing else is set
            // up here. Otherwise rotation is turned off and a stored initMapCameraPosition target
            // is applied once.
            mMapViewProjection = mWsiMap.getProjection();
             
            mWsiMap.setRotateGesturesEnabled(false);

            if (mReadyLatLng != null)
            {
                final CameraUpdate update = mReadyZoomLevel >= 0 ? CameraUpdateFactory.newLatLngZoom(mReadyLatLng, (float)mReadyZoomLevel)
                                                                 : CameraUpdateFactory.newLatLng(mReadyLatLng);

                // Map is ready to perform animation
                mWsiMap.animateCamera(update, 1, null);
                mReadyLatLng = null;
            }
        }
    }

    /**
     * Request on permission access to media resources has been granted by the user.
     */
    protected void onMediaPermissionGranted()
    {
        shareScreenShot();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onRequestPermissionsResult(int, java.lang.String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults)
    {
        // An empty result array, as with a cancelled request, is ignored. For the media request
        // the result is handled 10 ms later on the main looper: a denial shows dialog 10048, which
        // offers the app's permission settings, and a grant starts the share.
        if (grantResults.length > 0)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            if (requestCode == PERMISSION_REQUEST_MEDIA_PHOTO)
            {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
                        {
                            mComponentsProvider.getNavigator().showDialog(10048);
                        }
                        else
                        {
                            onMediaPermissionGranted();
                        }
                    }
                }, PERMISSION_DIALOG_DELAY_DURATION);
            }
        }
    }

    /**
     * Creates an information dialog about that the app has no access to the media storage.
     * @return the builder of the dialog.
     */
    private DialogFragmentBuilder createPermissionPhotosDisabledBuilder()
    {
        // Not cancelable: the user must pick the settings button, which opens the app's permission
        // settings, or cancel.
        final AlertDialogFragmentBuilder builder = DialogBuildersFactory.createAlertDialogFragmentBuilder(getActivity(),
                mComponentsProvider.getNavigator(), 10048);

        builder.setTitle(R.string.android_permission_dialog_photos_title);
        builder.setMessage(R.string.android_permission_dialog_photos_message);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.android_permission_dialog_settings, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PermissionUtils.openPermissionSettings(getActivity());
            }
        });
        builder.setNegativeButton(R.string.android_permission_dialog_cancel, null);

        return builder;
    }

    // Couples the two time toggles: checking one unchecks the other and stores its mode,
    // unchecking one checks the other. The settings are fetched once, at construction, for the
    // mode set then.
    private class LayerDisplayModeBtnsMediator
    {
        private final ToggleButton pastDisplayModeToggleBtn;
        private final ToggleButton futureDisplayModeToggleBtn;
        private final WSIMapRasterLayerOverlaySettings settings;
        
        
        public LayerDisplayModeBtnsMediator(ToggleButton pastDisplayModeToggleBtn,
                                            ToggleButton futureDisplayModeToggleBtn)
        {
            this.settings = mWsiApp.getSettingsManager().getSettings(WSIMapRasterLayerOverlaySettings.class, mSettingsMode);

            this.pastDisplayModeToggleBtn = pastDisplayModeToggleBtn;
            this.futureDisplayModeToggleBtn = futureDisplayModeToggleBtn;
        }
        
        public void pastDisplayModeToggleChecked()
        {
            enablePastDisplayMode();
        }
        
        public void pastDisplayModeToggleUnchecked()
        {
            // Tapping the checked past toggle lands here and checks future, whose listener calls
            // enableFutureDisplayMode and stores FUTURE; past is already unchecked, so no further
            // callback follows.
            futureDisplayModeToggleBtn.setChecked(true);
        }
        
        public void futureDisplayModeToggleChecked()
        {
            enableFutureDisplayMode();
        }
        
        public void futureDisplayModeToggleUnchecked()
        {
            // Checking past runs its listener, which unchecks future (already unchecked, so no
            // callback) and stores PAST.
            mPastDisplayModeToggle.setChecked(true);
        }
        
        private void enableFutureDisplayMode()
        {
            // Unchecking the other toggle first means its listener sees this toggle already
            // checked, so its own setChecked(true) changes nothing.
            pastDisplayModeToggleBtn.setChecked(false);
            settings.setCurrentLayerTimeDisplayMode(LayerTimeDisplayMode.FUTURE);
        }
        
        private void enablePastDisplayMode()
        {
            futureDisplayModeToggleBtn.setChecked(false);
            settings.setCurrentLayerTimeDisplayMode(LayerTimeDisplayMode.PAST);
        }        
    }
}
