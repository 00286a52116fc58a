/*
 * Supplies locations through the platform LocationManager, reading the GPS and network providers
 * directly. setUp fetches the manager, then startProvider sends a cached fix to the listener
 * before requestNow is called. startListening registers one LocationUpdateHandler per enabled
 * provider, and each one feeds the inherited locations collection; stopListening removes those
 * handlers and drops them. GPS is consulted only when hasLocationPermission is set, while the
 * network provider is used either way. A SecurityException from any manager call is caught and
 * logged as a permission warning and does not propagate.
 */
package com.garrotor.advert.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.garrotor.advert.internal.Logger;
import com.garrotor.advert.internal.Utils;

class AlternativeLocationHandler extends LocationHandler {

    /**
     * Assigned only in setUp, and the other methods here use it without a null check, so they rely
     * on setUp having run first.
     */
    private LocationManager locationManager;
    /**
     * Set by startListening when the network provider is enabled and cleared by stopListening
     * after removeUpdates. Null means there is nothing to remove.
     */
    private LocationUpdateHandler networkListener;
    /**
     * Same lifecycle as networkListener but for the GPS provider, and created only when
     * hasLocationPermission is set.
     */
    private LocationUpdateHandler gpsListener;

    AlternativeLocationHandler(int foregroundIntervalMs, int backgroundIntervalMs, int samplingIntervalMs, LocationUpdateListener listener, Context context) {
        super(foregroundIntervalMs, backgroundIntervalMs, samplingIntervalMs, listener, context);
    }

    @Override
    protected void setUp() {
        //Run setup first without the listener - just to get a location.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // startProvider only reads cached fixes, so the listener can receive a location before
        // requestNow is called.
        startProvider();
        requestNow();
    }

    @Override
    void startProvider() {
        try {
            Location location;
            // The cached GPS fix is used when present and the network cache is only its fallback.
            // Without the permission flag, the network cache is the sole source.
            if (hasLocationPermission) {
                //Try to get from GPS or NETWORK provider
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (null == location) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } else {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (null != location) {
                notifyListener(location, false);
            }
        } catch (SecurityException e) {
            Logger.logWarning("Please add/enable Location Permission");
        }
    }

    /**
     * Both provider checks run on every call because the non-short-circuit | is used. GPS counts
     * only when the permission flag is set.
     */
    private boolean isAnyProviderEnabled() {
        return (hasLocationPermission && Utils.isLocationProviderEnabled(context, locationManager, LocationManager.GPS_PROVIDER))
                | Utils.isLocationProviderEnabled(context, locationManager, LocationManager.NETWORK_PROVIDER);
    }

    @Override
    protected LocationHandlerType getType() {
        return LocationHandlerType.ALTERNATIVE;
    }

    @Override
    protected int getRequestCode() {
        // Distinct from the Google handler's 20000, so the two handler types return different
        // codes.
        return 20001;
    }

    @Override
    protected void stopListening() {
        try {
            //Turn off network listener
            if (null != networkListener) {
                locationManager.removeUpdates(networkListener);
                networkListener = null;
            }

            //Turn off gps listener
            if (null != gpsListener) {
                locationManager.removeUpdates(gpsListener);
                gpsListener = null;
            }
        } catch (SecurityException e)  {
            Logger.logWarning("Please add/enable Location Permission");
        }
    }

    @Override
    protected Location getLastKnownLocation() {
        Location gpsLocation = null;
        Location networkLocation = null;
        try {
            if (hasLocationPermission) {
                gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // correctTime is applied to each fix before the comparison below, so that
                // comparison uses the adjusted times.
                gpsLocation = LocationProxy.correctTime(gpsLocation);
            }
            networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            networkLocation = LocationProxy.correctTime(networkLocation);
            if (null != gpsLocation && null != networkLocation) {
                // When both fixes exist the later one wins, and a tie goes to network because the
                // test is strict. For example, GPS at 5000 and network at 5000 returns the network
                // fix.
                return (gpsLocation.getTime() > networkLocation.getTime()) ? gpsLocation : networkLocation;
            } else if (null == gpsLocation) {
                // Without a GPS fix, the network fix becomes the result, and it may itself be
                // null. A GPS fix with no network fix falls through and is returned unchanged.
                gpsLocation = (null != networkLocation) ? networkLocation : null;
            }

        } catch (SecurityException e) {
            Logger.logWarning("Please add/enable Location Permission");
            // A caught exception discards any GPS fix read before the failure, so the method
            // returns null.
            gpsLocation = null;
        }
        return gpsLocation;
    }

    @Override
    protected void startListening() {
        try {
            // When neither usable provider is enabled nothing is registered, and this debug log is
            // the only trace.
            if (!isAnyProviderEnabled()) {
                Logger.logDebug("LocationProxy - Providers not enabled");
            } else {
                // Recomputed per provider, with GPS again gated by the permission flag, so only
                // enabled providers get a listener.
                boolean gpsProviderEnabled = hasLocationPermission && Utils.isLocationProviderEnabled(context, locationManager, LocationManager.GPS_PROVIDER);
                boolean networkProviderEnabled = Utils.isLocationProviderEnabled(context, locationManager, LocationManager.NETWORK_PROVIDER);

                if (gpsProviderEnabled) {
                    gpsListener = new LocationUpdateHandler();
                }
                if (networkProviderEnabled) {
                    networkListener = new LocationUpdateHandler();
                }
                //Using gps if available
                if (null != gpsListener) {
                    try {
                        // Zero minimum time and zero distance ask for every update the provider
                        // produces. Callbacks are delivered on the Looper of the thread calling
                        // this method.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, gpsListener, Looper.myLooper());
                        Logger.logDebug("AlternativeLocationHandler - Listening for gps location updates");
                    } catch (IllegalArgumentException | SecurityException e) {
                        Logger.logDebug("AlternativeLocationHandler - Could not get location from GPS");
                    }
                }
                // Also listen on network if available
                if (null != networkListener) {
                    try {
                        locationManager
                                .requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, networkListener, Looper.myLooper());
                        Logger.logDebug("AlternativeLocationHandler - Listening for network location updates");
                    } catch (IllegalArgumentException | SecurityException e) {
                        Logger.logDebug("AlternativeLocationHandler - Could not get location from Network");
                    }
                }
            }
        } catch (SecurityException e) {
            Logger.logWarning("Please add/enable Location Permission");
        }
    }

    /**
     * One instance is made per enabled provider, and both append to the same inherited locations
     * collection. The remaining callbacks only log.
     */
    private class LocationUpdateHandler implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            locations.add(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.logDebug("LocationProxy - LocationUpdateHandler: Provider disabled, " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.logDebug("LocationProxy - LocationUpdateHandler: Provider enabled, " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.logDebug("LocationProxy - LocationUpdateHandler: Status changed on " + provider + ", new status is :" + status);
        }
    }

}
