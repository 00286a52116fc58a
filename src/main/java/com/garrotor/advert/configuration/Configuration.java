/*
 * Keeps the raw per-section config strings in configs, plus a status item, and turns them into
 * parsed config objects when initConfigs runs. initConfigs must be called before any getter, since
 * every parsed field is null until then, and each call builds all thirteen objects afresh from the
 * current configs. The public interval constants give collection and delivery periods in
 * milliseconds, from five minutes for heading to a day (86,400,000, which fits in an int) for
 * device, settings and the Gimbal location info.
 */
package com.garrotor.advert.configuration;

import android.content.Context;

public class Configuration {

    /** payload collection interval for battery in milliseconds */
    public static final transient int PAYLOAD_BATTERY_INTERVAL_MS = 60 * 60 * 1000;
    /** payload collection interval for device in milliseconds */
    public static final transient int PAYLOAD_DEVICE_INTERVAL_MS = 24 * 60 * 60 * 1000;
    /** payload collection interval for settings in milliseconds */
    public static final transient int PAYLOAD_SETTINGS_INTERVAL_MS = 24 * 60 * 60 * 1000;
    /** payload collection interval for heading in milliseconds */
    public static final transient int PAYLOAD_HEADING_INTERVAL_MS = 5 * 60 * 1000;
    /** payload collection interval for processes in milliseconds */
    public static final transient int PAYLOAD_PROCESSESS_INTERVAL_MS = 60 * 60 * 1000;
    /** payload collection interval for location in milliseconds */
    public static final transient int PAYLOAD_LOCATION_INTERVAL_MS = 10 * 60 * 1000;
    /** payload collection interval for location info in milliseconds used for Gimbal */
    public static final transient int PAYLOAD_GIMBAL_ESTABLISHED_LOCATION_INTERVAL_MS = 24 * 60 * 60 * 1000;
    /** payload delivery interval in milliseconds */
    public static final transient int PAYLOAD_DELIVERY_INTERVAL_MS = 6 * 60 * 60 * 1000;

    /**
     * The transient modifier keeps these parsed objects out of any serialization that honours it,
     * so only configs and status are carried as data.
     */
    private transient AdTrackConfig adTrackConfig;
    private transient GimbalConfig gimbalConfig;
    private transient AdMediationConfig adMediationConfig;
    private transient LocationConfig locationConfig;
    private transient BatteryConfig batteryConfig;
    private transient DeviceConfig deviceConfig;
    private transient SettingsConfig settingsConfig;
    private transient HeadingConfig headingConfig;
    private transient ProcessesConfig processesConfig;
    private transient SupplementalDataConfig supplementalDataConfig;
    private transient ViewabilityConfig viewabilityConfig;
    private transient RefreshConfig refreshConfig;
    private transient AdvAttributionConfig advAttributionConfig;

    public Configs configs;

    /**
     * Status code and message kept alongside configs; nothing in this class reads it.
     */
    public ConfigStatusItem status;

    void initConfigs(Context context) {
        // With no configs at all, an empty Configs is created, so each parser below is handed a
        // null string instead of the call failing on configs.
        if (configs == null) {
            configs = new Configs();
        }
        // Each constructor gets the field named after its section; for example, AdTrackConfig gets
        // ad_track_config, which is also the name its getName returns.
        adTrackConfig = new AdTrackConfig(configs.ad_track_config);
        // GimbalConfig is the only parser here that also takes the Context.
        gimbalConfig = new GimbalConfig(context, configs.gimbal_config);
        adMediationConfig = new AdMediationConfig(configs.ad_mediation_config);
        locationConfig = new LocationConfig(configs.location_config);
        batteryConfig = new BatteryConfig(configs.battery_config);
        deviceConfig = new DeviceConfig(configs.device_config);
        settingsConfig = new SettingsConfig(configs.settings_config);
        headingConfig = new HeadingConfig(configs.heading_config);
        processesConfig = new ProcessesConfig(configs.processes_config);
        supplementalDataConfig = new SupplementalDataConfig(configs.supp_data_config);
        viewabilityConfig = new ViewabilityConfig(configs.viewability_config);
        refreshConfig = new RefreshConfig(configs.refresh_config);
        advAttributionConfig = new AdvAttributionConfig(configs.verve_ad_attribution_config);
    }

    /**
     * Getters return whatever initConfigs built last, or null before the first call. References
     * taken earlier keep pointing at the older objects after a later initConfigs.
     */
    public AdTrackConfig getAdTrackConfig() {
        return adTrackConfig;
    }

    public GimbalConfig getGimbalConfig() {
        return gimbalConfig;
    }

    public AdMediationConfig getAdMediationConfig() {
        return adMediationConfig;
    }

    public LocationConfig getLocationConfig() {
        return locationConfig;
    }

    public BatteryConfig getBatteryConfig() {
        return batteryConfig;
    }

    public DeviceConfig getDeviceConfig() {
        return deviceConfig;
    }

    public SettingsConfig getSettingsConfig() {
        return settingsConfig;
    }

    public HeadingConfig getHeadingConfig() {
        return headingConfig;
    }

    public ProcessesConfig getProcessesConfig() {
        return processesConfig;
    }

    public SupplementalDataConfig getSupplementalDataConfig() {
        return supplementalDataConfig;
    }

    public ViewabilityConfig getViewabilityConfig() {
        return viewabilityConfig;
    }

    public RefreshConfig getRefreshConfig() {
        return refreshConfig;
    }

    public AdvAttributionConfig getAdvAttributionConfig() {
        return advAttributionConfig;
    }
}
