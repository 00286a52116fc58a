package com.belronor.android.framework.app.settings.location;

import com.belronor.android.framework.app.settings.WSIAppSettings;
import com.belronor.android.framework.map.overlay.location.model.WSIMapLocation;

import java.util.List;

/**
 * The user's locations, kept across runs: the stationary locations in the user's order, the home (alert)
 * location, where null means GPS, and the current (shown) location, a stationary one or GPS.
 */
public interface WSIAppLocationsSettings extends WSIAppSettings {

    /** The location search service's address. */
    String getLocationSearchUrl();

    boolean isInitialized();

    void registerOnLocationSettingsInitializedListener(OnWSIAppLocationSettingsInitializedListener listener);

    void unregisterOnLocationSettingsInitializedListener(OnWSIAppLocationSettingsInitializedListener listener);

    List<WSILocation> getStationaryLocations();

    void addStationaryLocation(WSILocation location);

    void deleteStationaryLocation(WSILocation location);

    /** Moves the location to the position (counted without the GPS row). */
    void fixLocationPosition(WSILocation location, int position);

    /** Puts the replacement (a pinpointed location) wherever the location was: list, home, current. */
    void updateLocation(WSILocation location, WSILocation replacement);

    void updateLocation(WSILocation location, String alias, boolean isNewLocation);

    /** Null when GPS is home. */
    WSILocation getHomeLocation();

    /** Null sets GPS as home. */
    void setHomeLocation(WSILocation location);

    boolean isHomeLocation(WSILocation location);

    boolean isGPSLocationSetAsHome();

    WSILocation getCurrentLocation();

    WSIMapLocation getCurrentWSIMapLocation();

    void setStationaryLocationAsCurrent(WSILocation location);

    void setGPSLocationAsCurrent();

    boolean isGPSLocationSetAsCurrent();

    /** The last GPS fix as a location; null until one is had. */
    WSILocation getGPSLocation();

    /** Asks the device for a fix; forced, even when one is known. */
    void checkUpdateGPSLocation(boolean force);

    void setUpdateMapCameraPossition(boolean update);

    void registerCurrentLocationChangeListener(CurrentLocationChangeListener listener, boolean notifyNow);

    void unregisterCurrentLocationChangeListener(CurrentLocationChangeListener listener);

    void registerGPSLocationStateListener(GPSLocationStateListener listener, boolean notifyNow);

    void unregisterGPSLocationStateListener(GPSLocationStateListener listener);

    void registerHomeLocationChangeListener(HomeLocationChangeListener listener);

    void unregisterHomeLocationChangeListener(HomeLocationChangeListener listener);
}
