/*
 * Builds an Android settings screen that shows the current units, alert location, start panel and
 * station, and lets the user switch four push alert types and the status bar and lock screen
 * notifications. initializeContent loads the settings objects, copies each alert type's enabled
 * flag into a field, then fills each row through setViewTextSpan or setSwitchTextSpan, which draw
 * a title line over a smaller, recoloured second line. Alert switch changes only update those
 * fields through onCheckedChanged; onDestroyView writes back just the types that changed and sends
 * one change notification. Home location changes, whether from the listener or a GPS fix, are
 * posted to the UI thread handler and redraw the alert location and lightning rows. Two dialogs,
 * lightning unavailable and station reset, are registered under fixed ids that the matching
 * showDialog calls reuse.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.app.WSIAppInitializationGuardian;
import com.belronor.android.framework.app.notification.PushNotificationType;
import com.belronor.android.framework.app.settings.WSIAppWeatherSettings;
import com.belronor.android.framework.app.settings.location.GPSLocationStateListener;
import com.belronor.android.framework.app.settings.location.HomeLocationChangeListener;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.notification.WSIAppNotificationSettings;
import com.belronor.android.framework.app.settings.notification.WSIAppPushAlertsSettings;
import com.belronor.android.framework.app.settings.ui.PagesConfigurationHolder;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.UITheme;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.dialogs.AlertDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.weather.LightningStrike;
import com.belronor.android.framework.map.settings.measurementunits.SpeedUnit;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.framework.utils.UIUtils;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.SplashScreen;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;

import java.util.Locale;

public class OtherSettingsFragment extends WSIAppFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        GPSLocationStateListener, HomeLocationChangeListener {

    /**
     * Message code posted by onHomeLocationChanged and onGPSLocationObtained and consumed by
     * handleMessage, so the row refresh always runs on the handler's thread whatever thread the
     * callback arrived on.
     */
    private static final int MSG_HOME_LOCATION_UPDATED = 0x1001;

    /**
     * Assigned in initializeContent; onDestroyView uses a null value here to skip the write-back
     * when the content was never initialized.
     */
    private WSIAppNotificationSettings mSettings = null;
    private WSIAppPushAlertsSettings mPushAlertSettings = null;
    private WSIAppLocationsSettings mLocationsSettings;
    Button mDoneBtn;
    private View mContent;
    /**
     * Working copies of the four push alert flags: read from the push alert settings when content
     * is built, changed by the switches, and committed in onDestroyView, so toggling and
     * re-toggling a switch before leaving the screen causes no write at all.
     */
    private boolean mWatchWarningEnabled = false;
    private boolean mLightningEnabled = false;
    private boolean mPrecipEnabled = false;
    private boolean mAdHocEnabled= false;
    
    /**
     * Colour for the second line of each two-row label; it must be read in initializeContent
     * before any row is drawn, since getTwoRowText applies it.
     */
    private int mSecondColor;
    
    // listeners for dialogs
    private final View.OnClickListener mStationResetConfirmationDialogPositiveBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mWsiApp, SplashScreen.class);
            intent.setAction("wsi.intent.action.weather.RESET_STATION");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    /**
     * True when at least one of the four local alert flags is on; initNotificationSettings uses it
     * to add the alerts-off entry and to dim the notification summary row.
     */
    public boolean anyAlertsEnabled()
    {
        return (mWatchWarningEnabled || mLightningEnabled || mAdHocEnabled || mPrecipEnabled);
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // Registered here and removed in onStop, so home and GPS callbacks reach the fragment only
        // while it is started.
        mLocationsSettings.registerGPSLocationStateListener(this, true);

        mLocationsSettings.registerHomeLocationChangeListener(this);
    }
    
    @Override
    public void onStop() {
        mLocationsSettings.unregisterGPSLocationStateListener(this);
        mLocationsSettings.unregisterHomeLocationChangeListener(this);

        super.onStop();
    }
    
    @Override
    public void onDestroyView() {
        // Compares each local flag with the stored value and writes only the differences. Example:
        // if only lightning was switched on, just LIGHTNING is written and notifyPushAlertsChanged
        // runs once; if nothing changed, no notification is sent.
        if (mSettings != null) {
            boolean notify = false;
            if (mWatchWarningEnabled != mPushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.WATCH_WARNINGS)) {
                notify = true;
                // The severe weather switch drives two stored types: WATCH_WARNINGS and
                // GCM_SPATIAL are set to the same value, but the comparison is made against
                // WATCH_WARNINGS only.
                mPushAlertSettings.setPushAlertsTypeEnable(PushNotificationType.WATCH_WARNINGS, mWatchWarningEnabled);
                mPushAlertSettings.setPushAlertsTypeEnable(PushNotificationType.GCM_SPATIAL, mWatchWarningEnabled);
            }
            
            if (mLightningEnabled != mPushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.LIGHTNING)) {
                notify = true;
                mPushAlertSettings.setPushAlertsTypeEnable(PushNotificationType.LIGHTNING, mLightningEnabled);
            }
            
            if (mPrecipEnabled != mPushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.PRECIPITATION)) {
                notify = true;
                mPushAlertSettings.setPushAlertsTypeEnable(PushNotificationType.PRECIPITATION, mPrecipEnabled);
            }

            if (mAdHocEnabled != mPushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.ADHOC)) {
                notify = true;
                mPushAlertSettings.setPushAlertsTypeEnable(PushNotificationType.ADHOC, mAdHocEnabled);
            }

            if( notify )
                mPushAlertSettings.notifyPushAlertsChanged();
        }
        super.onDestroyView();
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        // Also used as the scope under which initDialogBuilders registers this screen's dialogs.
        return DestinationEndPoint.SETTINGS_OTHER;
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch(msg.what) {
            // Reloads the alert location text and rebuilds the lightning row, whose availability
            // depends on the home location; handleHomeLocationUpdate runs first as a hook.
            case MSG_HOME_LOCATION_UPDATED :
                handleHomeLocationUpdate();
                initSelectedAlertLocationText();
                initLightningAlertSettings();
                break;
            default :
                // Any other message code is passed to the base class, which decides the return
                // value.
                result = super.handleMessage(msg);	
                break;
        }
        return result;
    }
    
    @Override
    protected int getLayout() {
        return R.layout.fragment_other_settings;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        // Order matters: mContent, both settings objects, the alert flags and mSecondColor must be
        // set before the init calls below, because each of them reads those fields.
        super.initializeContent(inflater, content);
        
        mContent = content;
        mDoneBtn = (Button) Ui.viewById(mContent, R.id.location_nickname_continue_button);
        mLocationsSettings = mWsiApp.getSettingsManager().getSettings(
                WSIAppLocationsSettings.class);
        
        mSettings = mWsiApp.getSettingsManager().getSettings(WSIAppNotificationSettings.class);
        mPushAlertSettings = mSettings.getPushAlerstSettings();
        mWatchWarningEnabled = mPushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.WATCH_WARNINGS);
        mLightningEnabled = mPushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.LIGHTNING);
        mPrecipEnabled = mPushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.PRECIPITATION);
        mAdHocEnabled= mPushAlertSettings.isPushAlertsTypeEnabled(PushNotificationType.ADHOC);
        
        // Resources.getColor(int) without a theme is the old form, deprecated on newer API levels
        // but still working.
        mSecondColor = getContext().getResources().getColor(R.color.settings_item_header_text_color);
        
        initSettingsTitleBar();
        initTemperatureUnitSettings();
        initSpeedUnitSettings();
        initAlertLocationSettings();
        initPushAlertNotificationSettings();
        initNotificationSettings();

        // init station reset button & it's header
        initStationResetSettings();
        UITheme uiTheme = (mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class)).getUITheme();
        // The start panel row is filled in and shown only for the carousel theme; for other themes
        // it is left as the layout defines it.
        if (uiTheme == UITheme.CAROUSEL)
            initStartPanelSettings();
    }
    
    @Override
    protected void initDialogBuilders() {
        // Registers the shared master dialogs first, then this screen's two builders; 10043 and
        // 10027 must match the ids used in createLightningAlertsNotAvailableDialogBuilder,
        // createStationResetConfirmationDialogBuilder and the showDialog calls.
        WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsProvider, getActivity())
                .initDialogFragmentBuilders(getScreenId());
        // dialogs specific for this fragment: lightning alerts unavailable and station reset
        mComponentsProvider.getNavigator().addDialogBuilder(
                createLightningAlertsNotAvailableDialogBuilder(), 10043, getScreenId());       
        mComponentsProvider.getNavigator().addDialogBuilder(
                createStationResetConfirmationDialogBuilder(), 10027, getScreenId());        
    }

    @Override
    public void onClick(View v) {
        // Wired to the header close button in initSettingsTitleBar; leaving by popping the back
        // stack is what later triggers onDestroyView and the alert write-back.
        mComponentsProvider.getNavigator().popBackStack();
    }
    

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final int id = buttonView.getId();
        switch(id) {
        case R.id.settings_severe_weather_alerts:
            mWatchWarningEnabled = isChecked;
            break;
        case R.id.settings_lightning_alerts:	
            // Lightning can be turned on only when the home location passes
            // allowLightningPushForHomeLocation; otherwise the switch is forced off and the
            // unavailable dialog is shown.
            if (!allowLightningPushForHomeLocation()) {
                isChecked = false;
                mComponentsProvider.getNavigator().showDialog(10043);
            }
            mLightningEnabled = isChecked;
            buttonView.setChecked(isChecked);
            break;
        case R.id.settings_station_alerts:
            mAdHocEnabled = isChecked;
            break;
        case R.id.settings_precipitation_alerts:
            mPrecipEnabled = isChecked;
            break;
        }
        // Refreshes the notification summary, since turning the last alert off or the first one on
        // changes whether that row is dimmed and whether it lists alerts off.
        initNotificationSettings();
    }

    /**
     * Empty here; as a protected method it can be overridden to react to a home location change
     * before the rows are redrawn.
     */
    protected void handleHomeLocationUpdate() {
    };

    @Override
    public void onHomeLocationChanged() {	
        Message.obtain(mUiThreadHandler, MSG_HOME_LOCATION_UPDATED).sendToTarget();
    }

    @Override
    public void onGPSLocationPreGet(boolean isGPSSelected) {		
    }

    @Override
    public void onGPSLocationObtained(boolean isGPSSelected) {
        // A GPS fix matters to this screen only when GPS is the home location; other fixes are
        // ignored.
        if (mLocationsSettings.isGPSLocationSetAsHome()) {
            Message.obtain(mUiThreadHandler, MSG_HOME_LOCATION_UPDATED).sendToTarget();
        }		
    }

    @Override
    public void onGPSLocationFailedObtain(boolean isGPSSelected) {		
    }
    
    private DialogFragmentBuilder createStationResetConfirmationDialogBuilder() {
        // The builder's id 10027 must equal the id used with addDialogBuilder and showDialog; the
        // no button has no listener, so it only closes the dialog.
        final AlertDialogFragmentBuilder b = DialogBuildersFactory.createAlertDialogFragmentBuilder(getActivity(),
                        mComponentsProvider.getNavigator(), 10027);
        b.setTitle(R.string.gas_reset_alert_title);
        b.setMessage(R.string.gas_reset_are_you_sure_text);
        b.setPositiveButton(R.string.button_yes, mStationResetConfirmationDialogPositiveBtnClickListener);
        b.setNegativeButton(R.string.button_no, null);

        return b;
    }
    
    private void initSettingsTitleBar() {
        mContent.findViewById(R.id.configuration_screen_header_close_button).setOnClickListener(this);
        ((TextView) Ui.viewById(mContent, R.id.configuration_screen_header_title)).setText(R.string.settings_screen_title);
    }
    
    
    private void showStationResetConfirmationDialog() {
        mComponentsProvider.getNavigator().showDialog(10027);
    }
    
    private void initAlertLocationSettings() {
        // The alert location row is both drawn and made clickable; tapping it opens the alert
        // location page, and later home updates redraw only its text.
        View view = initSelectedAlertLocationText();
        view.setOnClickListener(new UIUtils.OnClickListener() {
            @Override
            public void onClickDelay(View v) {
                mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.ALERT_LOCATION, 
                            null, Navigator.NavigationAction.OPEN_VIA_PAGE);
            }
        });
    }
    
    private View initSelectedAlertLocationText() {
        // Second line choice: the home location's short description, else the searching text when
        // GPS is the home location but no home location is returned yet, else null, which
        // getTwoRowText turns into an empty second line.
        String alertLocation = null;
        WSILocation homeLocation = mLocationsSettings.getHomeLocation();
        if (homeLocation != null) {
            alertLocation = homeLocation.getShortDescription();
        } else if (mLocationsSettings.isGPSLocationSetAsHome()) {
            alertLocation = getContext().getResources().getString(R.string.searching);	
        }
        View view = setViewTextSpan((TextView) Ui.viewById(mContent, R.id.selected_alert_location),
                R.string.settings_alert_location, alertLocation);
        return view;
    }

    private void initStationResetSettings() {
        final WSIAppInitializationGuardian initGuardian = mWsiApp.getInitGuardian();
        // area that holds "reset" button & it's header, it maybe not visible if no station was set up
        final View resetLayoutHolder = mContent.findViewById(R.id.settings_station_reset_container);
        final TextView resetLayoutButton =
                (TextView) Ui.viewById(mContent, R.id.settings_station_reset_button);
        // With stations the current station name is shown and the reset button opens the
        // confirmation dialog; without, both the reset container and its header are hidden.
        if (initGuardian.hasStations()) {
            // show station reset button & name
            final TextView station = (TextView) Ui.viewById(mContent, R.id.settings_station_name);
            station.setText(mWsiApp.getStationConfig().name);
            resetLayoutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStationResetConfirmationDialog();
                    }
             });
        } else {
            // no station is set up, hide that area
            resetLayoutHolder.setVisibility(View.GONE);
            mContent.findViewById(R.id.settings_station_reset_header).setVisibility(View.GONE);
        }
    }
    
    /**
     * Adds a resource string to a comma separated list, putting the separator only when the
     * builder is not empty. Example: two calls on an empty builder give first, then "first,
     * second".
     */
    private void append(StringBuilder sb, int id) {
        if (sb.length() != 0)
            sb.append(", ");
        Resources r = getContext().getResources();
        sb.append(r.getString(id));
    }
    
    /**
     * Builds the second line of the notification row from the sound, vibration and LED options,
     * adding the alerts-off text when no alert flag is on; the row is then disabled and drawn at
     * 0.3 alpha in that case.
     */
    private void initNotificationSettings() {
        getContext().getResources();
        StringBuilder notificationsSb = new StringBuilder();
        if (mSettings.useNotificationSounds()) {
            append(notificationsSb, R.string.status_bar_use_sounds);
        }
        if (mSettings.useNotificationVibro()) {
            append(notificationsSb, R.string.status_bar_use_vibration);
        }
        if (mSettings.useNotificationLedLights()) {
            append(notificationsSb, R.string.status_bar_use_led_lights);
        }
        boolean alertsActive = anyAlertsEnabled();
        if (!alertsActive) {
            append(notificationsSb, R.string.status_bar_alerts_off);
        }
        
        setEnabled(setViewTextSpan(R.id.settings_alert_notification, 
                R.string.settings_alert_sounds, notificationsSb.toString(), 
                DestinationEndPoint.ALERT_SETTINGS), 
                alertsActive);
    }

    private void initStartPanelSettings() {
        // The start panel's display name is resolved against the pages configuration; the row
        // opens the startup panel page when tapped.
        PagesConfigurationHolder pagesConfigurationHolder = mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class).getPagesConfiguration();
        String startPanelName = (mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class)).getDefaultPanel().getPanelName(pagesConfigurationHolder);
        View view= setViewTextSpan(R.id.selected_start_panel,
                R.string.settings_startup_panel, startPanelName, DestinationEndPoint.STARTUP_PANEL);
        view.setVisibility(View.VISIBLE);
    }
    
    private void initTemperatureUnitSettings() {
        TemperatureUnit currentTemperatureUnit = 
                mWsiApp.getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class).getCurrentTemperatureUnits();
        // Only the C unit shows the Celsius string; any other unit value shows the Fahrenheit
        // string.
        setViewTextSpan(R.id.temperature_units, R.string.settings_temperature_title,
                    getContext().getResources()
                    .getString(currentTemperatureUnit == TemperatureUnit.C ? 
                            R.string.settings_temp_unit_c : 
                                R.string.settings_temp_unit_f), 
                     DestinationEndPoint.TEMPERATURE_UNITS_SETTINGS);
    }
    
    private void initSpeedUnitSettings() {
        SpeedUnit currentSpeedUnit = 
                mWsiApp.getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class).getCurrentSpeedUnits();
        // Miles per hour is the default, so any speed unit other than KPH or KNOTS shows the mph
        // string.
        int currentResId = R.string.settings_speed_unit_mph;
        switch (currentSpeedUnit) {
            case KPH:
                currentResId = R.string.settings_speed_unit_kph;
                break;
            case KNOTS:
                currentResId = R.string.settings_speed_unit_knots;
                break;
        }   
        
        setViewTextSpan(R.id.wind_speed_units, R.string.settings_wind_speed_title,
                getContext().getResources().getString(currentResId), 
                DestinationEndPoint.SPEED_UNITS_SETTINGS);
    }
    
    /**
     * Each alert row is reset and relabelled, then checked from its local flag or hidden when its
     * type is unsupported; the status bar and lock screen switches are set up last.
     */
    private void initPushAlertNotificationSettings() {
        initSevereWeatherAlertSettings();
        initLightningAlertSettings();
        initStationAlertsSettings();
        initPrecipitationAlertsSettings();
        initNotificationDisplay();
    }
    
    private void initSevereWeatherAlertSettings() {
        CompoundButton nwsAlertsSw = setSwitchTextSpan(R.id.settings_severe_weather_alerts,
                R.string.settings_severe_weather_alerts, R.string.settings_severe_weather_description);

        // The severe weather switch is hidden only when neither WATCH_WARNINGS nor GCM_SPATIAL is
        // supported; if either is, it is shown and checked from the local flag.
        if (!mPushAlertSettings.isPushAlertsTypeSupported(PushNotificationType.WATCH_WARNINGS) &&
                !mPushAlertSettings.isPushAlertsTypeSupported(PushNotificationType.GCM_SPATIAL)) {
            nwsAlertsSw.setVisibility(View.GONE);
        } else {
            nwsAlertsSw.setChecked(mWatchWarningEnabled);
        }
    }

    private void initLightningAlertSettings() {
        Resources r = getContext().getResources();
        // Replaces the "%@" placeholder with the lightning radius rounded to whole miles,
        // formatted with the default locale. Example: a radius of 16093 meters gives 16093 ×
        // 0.0006213712 ≈ 9.9997, printed as "10 miles".
        final String secondLine = r.getString(R.string.settings_lightning_description).replace("%@", 
                String.format("%.0f miles",getLightningPushRadiusMiles()));            
        String lightningDescription = secondLine + " " + 
                r.getString(R.string.settings_available_broadcast_area_text);
        CompoundButton lightningSw = setSwitchTextSpan(R.id.settings_lightning_alerts,
                R.string.settings_lightning_alerts, lightningDescription);
        // Because setSwitchTextSpan reattaches this fragment as listener before returning,
        // checking the switch here runs onCheckedChanged, so a lightning switch restored as on is
        // rechecked against the current home location.
        if (mPushAlertSettings.isPushAlertsTypeSupported(PushNotificationType.LIGHTNING)) {
            lightningSw.setChecked(mLightningEnabled);
        } else {
            lightningSw.setVisibility(View.GONE);
        }
    }
    
    private void initStationAlertsSettings() {
        CompoundButton headlineSw = setSwitchTextSpan(R.id.settings_station_alerts,
                R.string.settings_station_alerts, R.string.settings_station_alert_description);
        // Station alerts map to the ADHOC push type and are shown only when that type is
        // supported.
        if (mPushAlertSettings.isPushAlertsTypeSupported(PushNotificationType.ADHOC)) {
            headlineSw.setChecked(mAdHocEnabled);
        } else {
            headlineSw.setVisibility(View.GONE);
        }
    }
    
    private void initPrecipitationAlertsSettings() {
        // The placeholder is replaced with the push alert radius formatted in the user's distance
        // units and lowercased.
        final String secondLineStr = getString(R.string.settings_precipitation_description).
                replaceAll("%@", getPushAlertSettingsDistanceString());
        CompoundButton precipSw = setSwitchTextSpan(R.id.settings_precipitation_alerts,
                R.string.settings_precipitation_alerts, secondLineStr);
        if (mPushAlertSettings.isPushAlertsTypeSupported(PushNotificationType.PRECIPITATION)) {
            precipSw.setChecked(mPrecipEnabled);
        } else {
            precipSw.setVisibility(View.GONE);
        }
    }
    
    private String getPushAlertSettingsDistanceString() {
        // Reads the radius through the settings manager again instead of mPushAlertSettings, then
        // lets StringsHelper pick the distance unit from the measurement unit settings.
        int radiusMeters = mWsiApp.getSettingsManager()
                .getSettings(WSIAppNotificationSettings.class).getPushAlerstSettings().getRadiusMeters();
        return StringsHelper.applyDistanceUnitsForValue(getResources(), radiusMeters, true,
                mWsiApp.getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class)).toLowerCase(Locale.getDefault());
    }

    private void initNotificationDisplay() {
        
        // Lock screen banners are handled only from Lollipop, API 21, upward.
        boolean lockScreenSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        final SwitchCompat lockScreenWeatherBannerSwitch = 
            (SwitchCompat) Ui.viewById(mContent, R.id.settings_lock_screen_weather_banner);
        // The lock screen switch is usable only while the status bar notification is on; the
        // temperature switch's listener keeps that in step as it changes.
        setEnabled(lockScreenWeatherBannerSwitch, mSettings.useStatusBarNotification());
        String secondLineStr = getString(R.string.settings_temperature_display_description);
        final SwitchCompat statusBarTemperatureDisplaySwitch =
                (SwitchCompat) Ui.viewById(mContent, R.id.settings_temperature_display);
        setViewTextSpan(statusBarTemperatureDisplaySwitch, R.string.settings_temperature_display, secondLineStr);
        // Checked from the stored setting; the listener is attached afterwards, so this initial
        // state is not written back.
        setChecked(statusBarTemperatureDisplaySwitch, mSettings.useStatusBarNotification());

        final boolean hasLockScreeen = lockScreenSupported; 
        statusBarTemperatureDisplaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the alert switches, this change is stored straight away, and the banner
                // switch is enabled only when the device supports lock screen banners and the
                // status bar display is on.
                setEnabled(lockScreenWeatherBannerSwitch, hasLockScreeen && isChecked);
                mSettings.setUseStatusBarNotification(isChecked);
            }
        });
        
        if (lockScreenSupported) {
            // Shown, checked from the stored value and wired to store changes immediately, only on
            // supported API levels.
            lockScreenWeatherBannerSwitch.setVisibility(View.VISIBLE);
            setChecked(lockScreenWeatherBannerSwitch, mSettings.useLockScreenNotification());
            lockScreenWeatherBannerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mSettings.setUseLockScreenNotification(isChecked);
                }
            });
        }
    }

    private DialogFragmentBuilder createLightningAlertsNotAvailableDialogBuilder() {
        // The builder's id 10043 must equal the id used with addDialogBuilder and with showDialog
        // in onCheckedChanged; the OK button has no listener, so it only closes the dialog.
        final AlertDialogFragmentBuilder b = DialogBuildersFactory.createAlertDialogFragmentBuilder(getActivity(),
                        mComponentsProvider.getNavigator(), 10043);
        Resources r = getContext().getResources();

        b.setTitle(r.getString(R.string.settings_dialog_title_lightning_alerts_unavailable));
        b.setMessage(r.getString(R.string.settings_dialog_message_lightning_alerts_unavailable));
        b.setCancelable(true);
        b.setPositiveButton(R.string.button_ok, null);

        return b;
    }

    /**
     * The float constant makes the product a float before widening to double, so the result
     * carries float precision.
     */
    private double getLightningPushRadiusMiles() {
        // meters to miles
        return mPushAlertSettings.getRadiusMeters() * 0.0006213712f;
    }

    /**
     * Lightning is disallowed when the clip region radius is 0, allowed when there is no home
     * location or GPS is the home location, and otherwise allowed only when the home point lies
     * within the clip region.
     */
    private boolean allowLightningPushForHomeLocation() {
        final WSIAppWeatherSettings weatherSettings = 
                mWsiApp.getSettingsManager().getSettings(WSIAppWeatherSettings.class);

        final double radiusMiles = weatherSettings.getLightningClipRegionRadius();
        boolean allowed = false;
        if (radiusMiles == 0) {
            return allowed;
        }
        // miles -> meters -> angle on the earth's surface (earth radius in meters)
        final double radiusDegrees = Math.toDegrees((radiusMiles / 0.000621371204033494) / 6.378137E06);
        final LatLng lightningStrikeClipPoint = new LatLng(
                weatherSettings.getLightningClipRegionCenterLatitude(),
                weatherSettings.getLightningClipRegionCenterLongitude());

        final WSILocation homeLocation = mLocationsSettings.getHomeLocation();
        allowed = homeLocation == null || homeLocation.isGPSLocation();
        if (!allowed) {
            final double alertLocationLat = mLocationsSettings.getHomeLocation().getGeoPoint().latitude;
            final double alertLocationLng = mLocationsSettings.getHomeLocation().getGeoPoint().longitude;
            // LightningStrike.isInRange receives the clip centre and the radius in degrees, not
            // miles or meters.
            allowed = LightningStrike.isInRange(
                    alertLocationLat, alertLocationLng, lightningStrikeClipPoint, radiusDegrees);
        }
        return allowed;
    }

    /**
     * A null or empty second line becomes "", so the second-line spans cover a zero-length range
     * and only the title shows.
     */
    private SpannableString getTwoRowText(String firstLineStr, String secondLineStr) {
        if (TextUtils.isEmpty(secondLineStr)) {
            secondLineStr = "";
        }

        // Callers end the first line with "\n". Example: "Title\n" (6 chars) plus "abc" puts the
        // typeface span on 0 to 6 and the 0.75 size and colour spans on 6 to 9.
        SpannableString textSpan = new SpannableString(firstLineStr + secondLineStr);
        int firstLen = firstLineStr.length();
        int totalLen = firstLen + secondLineStr.length();
        textSpan.setSpan(new WSIAppFragmentActivity.CustomTypefaceSpan("", null), 0, firstLen, 0);
        textSpan.setSpan(new RelativeSizeSpan(0.75f), firstLen, totalLen, 0);
        textSpan.setSpan(new ForegroundColorSpan(mSecondColor), firstLen, totalLen, 0);
        return textSpan;
    }
    
    private View setViewTextSpan(TextView view, int textId, String secondLineStr) {
        // Looks up the title, adds the line break that getTwoRowText relies on, and returns the
        // view so callers can add listeners or change its visibility.
        String firstLineStr = getContext().getResources().getString(textId) + "\n";

        view.setText(getTwoRowText(firstLineStr, secondLineStr));
        return view;
    }

    private View setViewTextSpan(int viewId, int textId, String secondLine, final DestinationEndPoint endPoint)
    {
        View view = setViewTextSpan((TextView) Ui.viewById(mContent, viewId), textId, secondLine);
        // UIUtils.OnClickListener delivers taps through onClickDelay; each row opens its
        // destination page.
        view.setOnClickListener(new UIUtils.OnClickListener() {
            @Override
            public void onClickDelay(View v) {
                mComponentsProvider.getNavigator().navigateTo(endPoint, null, Navigator.NavigationAction.OPEN_VIA_PAGE);
            }
        });
        return view;
    }
    
    private CompoundButton setSwitchTextSpan(int viewId, int firstTextId, int secondStringId) {
        return setSwitchTextSpan(viewId, firstTextId, getContext().getResources().getString(secondStringId));
    }
    private CompoundButton setSwitchTextSpan(int viewId, int firstTextId, String secondLineStr) {
        Resources r = getContext().getResources();

        final String firstLineStr = r.getString(firstTextId) + "\n";
        SwitchCompat view = (SwitchCompat) Ui.viewById(mContent, viewId);
        // The listener is removed before resetting the switch to off so that reset does not reach
        // onCheckedChanged and overwrite the local alert flags; it is put back before returning,
        // so later setChecked calls by the caller do reach it.
        view.setOnCheckedChangeListener(null);
        setChecked(view, false);
        view.setText(getTwoRowText(firstLineStr, secondLineStr));
        view.setOnCheckedChangeListener(this);

        return view;
    }
    
    /**
     * Disabled views are also drawn at 0.3 alpha so the state is visible, not just unclickable.
     */
    private void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.3f);
    }

    private void setChecked(SwitchCompat switchBtn, boolean state)
    {
        // Each change of checked state also reapplies the custom thumb and track drawables and
        // keeps the switch clickable.
        switchBtn.setChecked(state);
        switchBtn.setThumbDrawable(getResources().getDrawable(R.drawable.thumb));
        switchBtn.setTrackDrawable(getResources().getDrawable(R.drawable.track));
        switchBtn.setClickable(true);
    }
    
}
