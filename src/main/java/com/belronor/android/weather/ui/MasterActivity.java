package com.belronor.android.weather.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.belronor.android.framework.app.advertising.AdViewController;
import com.belronor.android.framework.app.advertising.interstitial.AbstractInterstitialAdProvider;
import com.belronor.android.framework.app.advertising.interstitial.InterstitialAdProviderType;
import com.belronor.android.framework.app.settings.advertising.Advertising;
import com.belronor.android.framework.app.settings.advertising.WSIAppAdvertisingSettings;
import com.belronor.android.framework.app.ui.widget.cards.AdLoadingQueue;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.ui.fragment.WSIMapViewHolder;
import com.belronor.android.framework.map.SDKType;
import com.belronor.android.framework.map.WSIMapView;
import com.belronor.android.framework.map.settings.WSIMapSettings;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.app.settings.ui.PageConfiguration;
import com.belronor.android.framework.app.snapshot.SnapshotManager;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.ApplicationRootView;
import com.belronor.android.framework.app.ui.PhoneApplicationRootView;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.fragment.DailyForecastFragment;
import com.belronor.android.weather.ui.fragment.HomePhotoThemeFragment;
import com.belronor.android.weather.ui.fragment.HourlyForecastFragment;
import com.belronor.android.weather.ui.fragment.FeedbackFragment;
import com.belronor.android.weather.ui.fragment.HelpFragment;
import com.belronor.android.weather.ui.fragment.GoogleFragment;
import com.belronor.android.weather.ui.fragment.MRSSVideoFragment;
import com.belronor.android.weather.ui.fragment.MultiGraphicHeadlineFragment;
import com.belronor.android.weather.ui.fragment.RSSDetailsFragment;
import com.belronor.android.weather.ui.fragment.OtherSettingsAlertFragment;
import com.belronor.android.weather.ui.fragment.OtherSettingsFragment;
import com.belronor.android.weather.ui.fragment.MapFragment;
import com.belronor.android.weather.ui.fragment.TrafficFragment;
import com.belronor.android.weather.ui.fragment.VideoTrafficFragment;
import com.belronor.android.weather.ui.fragment.HeadlineMapFragment;
import com.belronor.android.weather.ui.fragment.MapLayersSettingsFragment;
import com.belronor.android.weather.ui.fragment.WSIMapAuxiliaryFragment;
import com.belronor.android.weather.ui.fragment.TemperatureUnitsFragment;
import com.belronor.android.weather.ui.fragment.VideoHeadlineFragment;
import com.belronor.android.weather.ui.fragment.WindSpeedFragment;
import com.belronor.android.weather.ui.videoplayer.WSIVideoPlayerWithAdPlayback;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The activity that hosts every screen: the root view with the drawer, and the navigator. A first run starts with
 * the privacy policy (or the welcome page), then the first-use flow; later runs start with the home page.
 */
public class MasterActivity extends WSIAppFragmentActivity implements WSIAppComponentsProvider,
        ApplicationRootViewHolder, SplashScreenController, WSIMapViewHolder, Navigator.OnNavigationListener {

    /** The screen of each destination; a destination without one navigates nowhere. */
    static final Map<DestinationEndPoint, Class<? extends WSIAppFragment>> SCREENS =
            new EnumMap<DestinationEndPoint, Class<? extends WSIAppFragment>>(DestinationEndPoint.class);

    static {
        SCREENS.put(DestinationEndPoint.PRIVACY_POLICY, PrivacyPolicyStartUpFragment.class);
        SCREENS.put(DestinationEndPoint.WELCOME_PAGE, WelcomePageFragment.class);
        SCREENS.put(DestinationEndPoint.HOME, HomePhotoThemeFragment.class);
        SCREENS.put(DestinationEndPoint.DAILY, DailyForecastFragment.class);
        SCREENS.put(DestinationEndPoint.HOURLY, HourlyForecastFragment.class);
        SCREENS.put(DestinationEndPoint.TEMPERATURE_UNITS_SETTINGS, TemperatureUnitsFragment.class);
        SCREENS.put(DestinationEndPoint.SPEED_UNITS_SETTINGS, WindSpeedFragment.class);
        SCREENS.put(DestinationEndPoint.GOOGLE, GoogleFragment.class);
        SCREENS.put(DestinationEndPoint.VIDEO_HEADLINE, VideoHeadlineFragment.class);
        SCREENS.put(DestinationEndPoint.MULTI_GRAPHIC_HEADLINE, MultiGraphicHeadlineFragment.class);
        SCREENS.put(DestinationEndPoint.VIDEO_PLAYER, MRSSVideoFragment.class);
        SCREENS.put(DestinationEndPoint.WEB_VIEW, RSSDetailsFragment.WebViewFragment.class);
        SCREENS.put(DestinationEndPoint.RSS_DETAILS, RSSDetailsFragment.class);
        SCREENS.put(DestinationEndPoint.SETTINGS_OTHER, OtherSettingsFragment.class);
        SCREENS.put(DestinationEndPoint.ALERT_SETTINGS, OtherSettingsAlertFragment.class);
        SCREENS.put(DestinationEndPoint.FUE_WEATHER_NOTIFICATION, FUEWeatherNotification.class);
        SCREENS.put(DestinationEndPoint.FUE_ALERT_NOTIFICATION, FUEAlertNotification.class);
        SCREENS.put(DestinationEndPoint.FEEDBACK, FeedbackFragment.class);
        SCREENS.put(DestinationEndPoint.HELP, HelpFragment.class);
        SCREENS.put(DestinationEndPoint.FUE_LOCATIONS, FUELocationsFragment.class);
        SCREENS.put(DestinationEndPoint.FUE_LOCATION_SEARCH, FUELocationSearchFragment.class);
        SCREENS.put(DestinationEndPoint.FUE_LOCATION_PINPOINT, FUELocationPinpointFragment.class);
        SCREENS.put(DestinationEndPoint.LOCATIONS, LocationFragment.class);
        SCREENS.put(DestinationEndPoint.ALERT_LOCATION, AlertLocationFragment.class);
        SCREENS.put(DestinationEndPoint.LOCATION_SEARCH, LocationSearchFragment.class);
        SCREENS.put(DestinationEndPoint.LOCATION_NICKNAME, LocationNicknameFragment.class);
        SCREENS.put(DestinationEndPoint.SETTINGS_MAP_LAYERS, MapLayersSettingsFragment.class);
        SCREENS.put(DestinationEndPoint.MAP, MapFragment.class);
        SCREENS.put(DestinationEndPoint.TRAFFIC, TrafficFragment.class);
        SCREENS.put(DestinationEndPoint.VIDEO_TRAFFIC, VideoTrafficFragment.class);
        SCREENS.put(DestinationEndPoint.HEADLINE_MAP, HeadlineMapFragment.class);
    }

    private WSIApp mWsiApp;
    private PhoneApplicationRootView mRootView;
    private Navigator mNavigator;
    private SnapshotManager mSnapshotManager;
    private final BackgroundImageProvider mBackgroundImageProvider = new BackgroundImageProvider();
    private final Set<AdViewController> mAdViewControllers = new HashSet<AdViewController>();
    private final SparseArray<WSIMapView> mMapViews = new SparseArray<WSIMapView>();
    private AbstractInterstitialAdProvider mInterstitialAdProvider;
    private final AdLoadingQueue mAdLoadingQueue = new AdLoadingQueue();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // the screens are opened afresh by the navigator: the platform must not restore their hosts
        super.onCreate(null);
        mWsiApp = (WSIApp) getApplicationContext();
        mRootView = PhoneApplicationRootView.create(this, mWsiApp, this);
        setContentView(mRootView);

        final WSIAppUiSettings uiSettings = mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class);
        final Set<DestinationEndPoint> pages = EnumSet.noneOf(DestinationEndPoint.class);
        for (PageConfiguration page : uiSettings.getPagesConfiguration().getPagesConfiguration()) {
            pages.add(page.getDestinationEndPoint());
        }
        // the first-use flow starts on its own: Back on its first screen leaves the app, as on the start page
        pages.add(DestinationEndPoint.FUE_LOCATIONS);
        mNavigator = new Navigator(this, mRootView, SCREENS, pages);
        mNavigator.registerNavigationListener(this);
        final AdViewController adViewController = new AdViewController(
                (ViewGroup) findViewById(R.id.application_root_view_ad_holder), this, mNavigator,
                mWsiApp.getAnalyticsProvider());
        adViewController.setAdLoadingQueue(mAdLoadingQueue);
        mAdViewControllers.add(adViewController);
        final WSIAppAdvertisingSettings adSettings = mWsiApp.getSettingsManager().getSettings(WSIAppAdvertisingSettings.class);
        final Advertising interstitial = adSettings.getInterstitialAd();
        if (adSettings.shouldDisplayAdvertising() && interstitial != null) {
            mInterstitialAdProvider = InterstitialAdProviderType.getTypeFromString(interstitial.getProvider())
                    .createProvider(this, interstitial.getId(), adSettings.getInterstitialPollingInterval());
            mInterstitialAdProvider.setAdParams(interstitial.sharedParams.adParams);
            mInterstitialAdProvider.loadAd();
        }

        // the welcome page asks for no agreement: there, a passed first-use flow ends the first run
        if (uiSettings.getFirstRunPage() == DestinationEndPoint.WELCOME_PAGE
                ? !uiSettings.isFirstUserExperienceFlowPassed() : !uiSettings.isPrivacyPolicyAgreed()) {
            mNavigator.navigateTo(uiSettings.getFirstRunPage(), null, Navigator.NavigationAction.STARTUP);
        } else if (!uiSettings.isFirstUserExperienceFlowPassed()) {
            mNavigator.navigateTo(DestinationEndPoint.FUE_LOCATIONS, null, Navigator.NavigationAction.FUE);
        } else {
            mNavigator.navigateTo(DestinationEndPoint.HOME, null, Navigator.NavigationAction.STARTUP);
        }
    }

    @Override
    public WSIMapView getMapView(final int settingsMode, final boolean recreate) {
        WSIMapView mapView = mMapViews.get(settingsMode);
        if (mapView == null || recreate) {
            final WSIAppSettingsManager manager = mWsiApp.getSettingsManager();
            mapView = new WSIMapView(this, new WSIMapSettingsHolder() {
                @Override
                public SDKType getSDKType() {
                    return manager.getSDKType();
                }

                @Override
                public <T extends WSIMapSettings> T getSettings(final Class<T> settingsClass) {
                    return manager.getSettings(settingsClass, settingsMode);
                }
            });
            mMapViews.put(settingsMode, mapView);
        }
        if (mapView.getParent() != null) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        return mapView;
    }

    @Override
    public void handleGooglePlayServicesError(final int errorCode) {
        Log.e("MasterActivity", "Google Play services unavailable: " + errorCode);
    }

    public WSIApp getWSIApp() {
        return mWsiApp;
    }

    @Override
    public Navigator getNavigator() {
        return mNavigator;
    }

    @Override
    public SnapshotManager getSnapshotManager() {
        if (mSnapshotManager == null) {
            mSnapshotManager = new SnapshotManager(this);
        }
        return mSnapshotManager;
    }

    @Override
    public BackgroundImageProvider getBackgroundImageProvider() {
        return mBackgroundImageProvider;
    }

    @Override
    public WSIVideoPlayerWithAdPlayback getAutoPlayVideoPlayer() {
        // no screen plays a video inline by itself
        return null;
    }

    @Override
    public Set<AdViewController> getAdViewContollers() {
        return mAdViewControllers;
    }

    @Override
    public ApplicationRootView getRootView() {
        return mRootView;
    }

    @Override
    public void hideSplash() {
        findViewById(R.id.application_root_view_splash).setVisibility(View.GONE);
    }

    @Override
    public void onNavigation(final DestinationEndPoint endPoint) {
        hideSplash();
        for (AdViewController adViewController : mAdViewControllers) {
            adViewController.changeAdvertisement(endPoint);
        }
        if (mInterstitialAdProvider != null && endPoint.isAdvertisingRequired()) {
            mInterstitialAdProvider.showAd();
        }
    }

    /** The interstitial ad's provider, or null when none is configured. */
    public AbstractInterstitialAdProvider getInterstitialAdProvider() {
        return mInterstitialAdProvider;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mWsiApp.getAnalyticsProvider().onStartSession(this);
    }

    @Override
    protected void onStop() {
        mWsiApp.getAnalyticsProvider().onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (AdViewController adViewController : mAdViewControllers) {
            adViewController.onResume();
        }
    }

    @Override
    protected void onPause() {
        for (AdViewController adViewController : mAdViewControllers) {
            adViewController.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAdLoadingQueue.clearLoadingQueue();
        for (AdViewController adViewController : mAdViewControllers) {
            adViewController.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mRootView.getNavigationDrawerController().isDrawerOpen()) {
            mRootView.getNavigationDrawerController().closeDrawer();
        } else if (!mNavigator.popBackStack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final WSIAppFragment screen = mNavigator.getFragmentByDestination(mNavigator.getCurrentDestination());
        if (screen != null) {
            screen.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // the screen's map panel asks for permissions itself (the media ones to share the map)
            final Fragment mapPanel = screen.getChildFragmentManager()
                    .findFragmentByTag(WSIMapAuxiliaryFragment.FRAGMENT_TAG);
            if (mapPanel != null) {
                mapPanel.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
