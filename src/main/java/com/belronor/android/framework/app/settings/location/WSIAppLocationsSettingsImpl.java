package com.belronor.android.framework.app.settings.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.overlay.location.model.WSIMapLocation;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.PermissionUtils;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's locations kept in the settings mode's shared preferences (as JSON); the settings XML gives the search
 * service's address and the default locations a first run starts with. The GPS location comes from the device's
 * location providers.
 */
public class WSIAppLocationsSettingsImpl extends AbstractWSIAppSettingsImpl implements WSIAppLocationsSettings {

    private static final String TAG = "WSIAppLocationsSettings";

    private static final String SP_LOCATIONS = "locations_stationary";
    private static final String SP_HOME = "locations_home";
    private static final String SP_CURRENT = "locations_current";
    private static final String SP_GPS_CURRENT = "locations_gps_current";

    private final List<WSILocation> mStationaryLocations = new ArrayList<WSILocation>();
    private WSILocation mHomeLocation;
    private WSILocation mCurrentLocation;
    private boolean mIsGPSCurrent;
    private WSILocation mGPSLocation;
    private String mLocationSearchUrl;
    private boolean mInitialized;
    private boolean mUpdateMapCameraPosition;
    private boolean mGPSRequested;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<CurrentLocationChangeListener> mCurrentListeners = new CopyOnWriteArrayList<CurrentLocationChangeListener>();
    private final List<GPSLocationStateListener> mGPSListeners = new CopyOnWriteArrayList<GPSLocationStateListener>();
    private final List<HomeLocationChangeListener> mHomeListeners = new CopyOnWriteArrayList<HomeLocationChangeListener>();
    private final List<OnWSIAppLocationSettingsInitializedListener> mInitListeners =
            new CopyOnWriteArrayList<OnWSIAppLocationSettingsInitializedListener>();

    public WSIAppLocationsSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsHolder,
            final SharedPreferences sharedPreferences) {
        super(wsiApp, settingsHolder, sharedPreferences);
        try {
            final JSONArray list = new JSONArray(mSharedPreferences.getString(SP_LOCATIONS, "[]"));
            for (int i = 0; i < list.length(); i++) {
                mStationaryLocations.add(WSILocation.fromJSON(list.getJSONObject(i)));
            }
            mHomeLocation = read(SP_HOME);
            mCurrentLocation = read(SP_CURRENT);
        } catch (JSONException e) {
            Log.e(TAG, "Can't read the saved locations", e);
        }
        mIsGPSCurrent = mSharedPreferences.getBoolean(SP_GPS_CURRENT, false);
        mInitialized = true;
    }

    private WSILocation read(final String key) throws JSONException {
        final String json = mSharedPreferences.getString(key, null);
        return json == null ? null : WSILocation.fromJSON(new JSONObject(json));
    }

    private void save() {
        try {
            final JSONArray list = new JSONArray();
            for (WSILocation location : mStationaryLocations) {
                list.put(location.toJSON());
            }
            mSharedPreferences.edit().putString(SP_LOCATIONS, list.toString())
                    .putString(SP_HOME, mHomeLocation == null ? null : mHomeLocation.toJSON().toString())
                    .putString(SP_CURRENT, mCurrentLocation == null ? null : mCurrentLocation.toJSON().toString())
                    .putBoolean(SP_GPS_CURRENT, mIsGPSCurrent).apply();
        } catch (JSONException e) {
            Log.e(TAG, "Can't save the locations", e);
        }
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new LocationsSettingsParser();
    }

    @Override
    public String getLocationSearchUrl() {
        return mLocationSearchUrl;
    }

    @Override
    public boolean isInitialized() {
        return mInitialized;
    }

    @Override
    public void registerOnLocationSettingsInitializedListener(final OnWSIAppLocationSettingsInitializedListener listener) {
        mInitListeners.add(listener);
        if (mInitialized) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mInitListeners.remove(listener)) {
                        listener.onWSIAppLocationSettingsInitialized();
                    }
                }
            });
        }
    }

    @Override
    public void unregisterOnLocationSettingsInitializedListener(final OnWSIAppLocationSettingsInitializedListener listener) {
        mInitListeners.remove(listener);
    }

    @Override
    public List<WSILocation> getStationaryLocations() {
        return new ArrayList<WSILocation>(mStationaryLocations);
    }

    @Override
    public void addStationaryLocation(final WSILocation location) {
        if (location != null && !mStationaryLocations.contains(location)) {
            mStationaryLocations.add(location);
            save();
        }
    }

    @Override
    public void deleteStationaryLocation(final WSILocation location) {
        if (mStationaryLocations.remove(location)) {
            if (location.equals(mCurrentLocation)) {
                mCurrentLocation = null;
                save();
                notifyCurrentLocationChanged();
            } else {
                save();
            }
        }
    }

    @Override
    public void fixLocationPosition(final WSILocation location, final int position) {
        if (mStationaryLocations.remove(location)) {
            mStationaryLocations.add(Math.max(0, Math.min(position, mStationaryLocations.size())), location);
            save();
        }
    }

    @Override
    public void updateLocation(final WSILocation location, final WSILocation replacement) {
        final int index = mStationaryLocations.indexOf(location);
        if (index >= 0) {
            mStationaryLocations.set(index, replacement);
        }
        final boolean isCurrent = replacement.equals(mCurrentLocation) || location.equals(mCurrentLocation);
        if (location.equals(mHomeLocation)) {
            mHomeLocation = replacement;
        }
        if (location.equals(mCurrentLocation)) {
            mCurrentLocation = replacement;
        }
        save();
        if (isCurrent && !mIsGPSCurrent) {
            notifyCurrentLocationChanged();
        }
    }

    @Override
    public void updateLocation(final WSILocation location, final String alias, final boolean isNewLocation) {
        // the kept entry is the same place under the name it had
        final WSILocation kept = new WSILocation(location.getLocationId().getId(), null, null, null, null);
        kept.getLocationId().setAlias(location.getLocationId().getAlias());
        location.getLocationId().setAlias(alias);
        if (!isNewLocation) {
            updateLocation(kept, location);
        }
    }

    @Override
    public WSILocation getHomeLocation() {
        // no stationary home: the GPS location is home
        return mHomeLocation != null ? mHomeLocation : mGPSLocation;
    }

    @Override
    public void setHomeLocation(final WSILocation location) {
        mHomeLocation = location;
        save();
        for (HomeLocationChangeListener listener : mHomeListeners) {
            listener.onHomeLocationChanged();
        }
    }

    @Override
    public boolean isHomeLocation(final WSILocation location) {
        return location == null ? mHomeLocation == null : location.equals(mHomeLocation);
    }

    @Override
    public boolean isGPSLocationSetAsHome() {
        return mHomeLocation == null;
    }

    @Override
    public WSILocation getCurrentLocation() {
        if (mIsGPSCurrent) {
            return mGPSLocation != null ? mGPSLocation : WSILocation.createGPSLocation(null);
        }
        if (mCurrentLocation != null) {
            return mCurrentLocation;
        }
        if (mHomeLocation != null) {
            return mHomeLocation;
        }
        return mStationaryLocations.isEmpty() ? null : mStationaryLocations.get(0);
    }

    @Override
    public WSIMapLocation getCurrentWSIMapLocation() {
        final WSILocation location = getCurrentLocation();
        return location == null ? null : new WSIMapLocation(location.getShortDescription(), location.getGeoPoint());
    }

    @Override
    public void setStationaryLocationAsCurrent(final WSILocation location) {
        final boolean changed = mIsGPSCurrent || !location.equals(mCurrentLocation);
        mIsGPSCurrent = false;
        mCurrentLocation = location;
        save();
        if (changed) {
            notifyCurrentLocationChanged();
        }
    }

    @Override
    public void setGPSLocationAsCurrent() {
        final boolean changed = !mIsGPSCurrent;
        mIsGPSCurrent = true;
        save();
        checkUpdateGPSLocation(false);
        if (changed) {
            notifyCurrentLocationChanged();
        }
    }

    @Override
    public boolean isGPSLocationSetAsCurrent() {
        return mIsGPSCurrent;
    }

    @Override
    public WSILocation getGPSLocation() {
        return mGPSLocation;
    }

    @Override
    public void checkUpdateGPSLocation(final boolean force) {
        // a forced check asks again: a pending request may never be answered (no fix indoors)
        if (!force && (mGPSLocation != null || mGPSRequested)) {
            return;
        }
        for (GPSLocationStateListener listener : mGPSListeners) {
            listener.onGPSLocationPreGet(mIsGPSCurrent);
        }
        final LocationManager manager = (LocationManager) mWsiApp.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || !PermissionUtils.isLocationPermissionsGranted(mWsiApp)) {
            onGPSFix(null);
            return;
        }
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                mGPSRequested = true;
                manager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(final Location location) {
                        if (mGPSRequested) {
                            onGPSFix(location);
                        }
                    }

                    @Override
                    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(final String provider) {
                    }

                    @Override
                    public void onProviderDisabled(final String provider) {
                    }
                }, Looper.getMainLooper());
            }
        }
        if (!mGPSRequested) {
            onGPSFix(null);
        }
    }

    private void onGPSFix(final Location location) {
        mGPSRequested = false;
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "GPS fix: " + location);
        }
        if (location == null) {
            for (GPSLocationStateListener listener : mGPSListeners) {
                listener.onGPSLocationFailedObtain(mIsGPSCurrent);
            }
            return;
        }
        mGPSLocation = WSILocation.createGPSLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        mGPSLocation.improveLocationAddress(LocationUtils.getGeocoderAddress(mWsiApp, location.getLatitude(),
                location.getLongitude()));
        for (GPSLocationStateListener listener : mGPSListeners) {
            listener.onGPSLocationObtained(mIsGPSCurrent);
        }
        if (mIsGPSCurrent) {
            notifyCurrentLocationChanged();
        }
    }

    @Override
    public void setUpdateMapCameraPossition(final boolean update) {
        mUpdateMapCameraPosition = update;
    }

    private void notifyCurrentLocationChanged() {
        final WSILocation current = getCurrentLocation();
        for (CurrentLocationChangeListener listener : mCurrentListeners) {
            listener.onCurrentLocationChanged(current);
        }
    }

    @Override
    public void registerCurrentLocationChangeListener(final CurrentLocationChangeListener listener, final boolean notifyNow) {
        if (!mCurrentListeners.contains(listener)) {
            mCurrentListeners.add(listener);
        }
        if (notifyNow) {
            listener.onCurrentLocationChanged(getCurrentLocation());
        }
    }

    @Override
    public void unregisterCurrentLocationChangeListener(final CurrentLocationChangeListener listener) {
        mCurrentListeners.remove(listener);
    }

    @Override
    public void registerGPSLocationStateListener(final GPSLocationStateListener listener, final boolean notifyNow) {
        if (!mGPSListeners.contains(listener)) {
            mGPSListeners.add(listener);
        }
        if (notifyNow) {
            if (mGPSLocation != null) {
                listener.onGPSLocationObtained(mIsGPSCurrent);
            } else if (mGPSRequested) {
                listener.onGPSLocationPreGet(mIsGPSCurrent);
            }
        }
    }

    @Override
    public void unregisterGPSLocationStateListener(final GPSLocationStateListener listener) {
        mGPSListeners.remove(listener);
    }

    @Override
    public void registerHomeLocationChangeListener(final HomeLocationChangeListener listener) {
        if (!mHomeListeners.contains(listener)) {
            mHomeListeners.add(listener);
        }
    }

    @Override
    public void unregisterHomeLocationChangeListener(final HomeLocationChangeListener listener) {
        mHomeListeners.remove(listener);
    }

    /** {@code <Locations><SearchUrl>..</SearchUrl><DefaultLocation id city region country lat lon/></Locations>} */
    private class LocationsSettingsParser extends AbstractWSIAppSettingsParser<String> {

        @Override
        protected void initSettingsElement(final Element root) {
            final Element locations = root.getChild("Locations");
            locations.getChild("SearchUrl").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(final String body) {
                    mLocationSearchUrl = body.trim();
                }
            });
            locations.getChild("DefaultLocation").setStartElementListener(new StartElementListener() {
                @Override
                public void start(final Attributes attributes) {
                    if (mSharedPreferences.contains(SP_LOCATIONS)) {
                        return;
                    }
                    final WSILocation location = new WSILocation(attributes.getValue("", "id"),
                            attributes.getValue("", "city"), attributes.getValue("", "region"),
                            attributes.getValue("", "country"), new LatLng(
                                    Double.parseDouble(attributes.getValue("", "lat")),
                                    Double.parseDouble(attributes.getValue("", "lon"))));
                    location.mIsDefaultLocation = true;
                    mStationaryLocations.add(location);
                }
            });
        }
    }
}
