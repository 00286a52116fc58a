/*
 * Runs periodic location updates through a Google Play services handler or an alternative handler.
 * Update intervals depend on foreground/background mode and battery level, and each fix that
 * carries an accuracy is saved to shared preferences. The constructor reads the configured
 * intervals, takes the current battery level and registers a battery receiver. init then creates
 * the handler, and clear unregisters the receiver and stops the handler. Handlers report through
 * onLocationUpdated, which time-corrects non-final fixes, saves them and forwards them to the
 * optional listener. onLocationRequestCommand serves a scheduled request under a wake lock id.
 */
package com.garrotor.advert.location;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.garrotor.advert.configuration.LocationConfig;
import com.garrotor.advert.internal.Logger;
import com.garrotor.advert.internal.Utils;
import com.garrotor.advert.internal.WakeLockManager;
import com.garrotor.advert.payload.BatteryPayloadHandler;

public final class LocationProxy implements LocationUpdateListener {
    /**
     * When true, Play services count as unavailable, so the alternative handler is used.
     */
    private static final boolean DEBUG = false;

    // preference keys of the stored location
    private static final String TIME_KEY = "LocationProxy_locTime";
    private static final String ACCURACY_KEY = "LocationProxy_locAccuracy";
    private static final String LONG_KEY = "LocationProxy_locLong";
    private static final String LAT_KEY = "LocationProxy_locLat";
    private static final String PROVIDER_KEY = "LocationProxy_locProvider";
    private static final String SPEED_KEY = "LocationProxy_locSpeed";
    private static final String ALTITUDE_KEY = "LocationProxy_locAltitude";
    private static final String BEARING_KEY = "LocationProxy_locBearing";

    private boolean forceAlternative;
    /**
     * These defaults are replaced in the constructor by LocationConfig values, which are narrowed
     * from long to int.
     */
    private int foregroundMs = 36000000;
    private int backgroundMs = 54000000;
    private int foregroundLowBattMs = 108000000;
    private int backgroundLowBattMs = 108000000;
    private int durationMs = 15000;

    private Context context;
    private LocationListener locationListener;
    /**
     * Replaced by init and reInit and read by the battery receiver; null before init and after
     * clear.
     */
    private volatile LocationHandler locationHandler;
    private boolean locationReady = false;
    private float batteryLevel;
    private BatteryReceiver batteryReceiver;
    private boolean backgroundMode;
    /**
     * Fixed at construction; later changes in Play services availability are not picked up.
     */
    private final boolean playServicesAvailable;
    private float lowBatteryThreshold;

    public LocationProxy(Context context, LocationConfig locationConfig, float lowBatteryThreshold) {
        this.context = context;
        this.lowBatteryThreshold = lowBatteryThreshold;
        this.playServicesAvailable = checkPlayServices(context);
        this.foregroundMs = (int)locationConfig.getForegroundMs();
        this.backgroundMs = (int)locationConfig.getBackgroundMs();
        this.foregroundLowBattMs = (int)locationConfig.getForegroundLowBattMs();
        this.backgroundLowBattMs = (int)locationConfig.getBackgroundLowBattMs();
        this.durationMs = (int)locationConfig.getDurationMs();

        // initialize battery level
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Registering a null receiver only returns the last sticky battery intent, which gives an
        // initial level before any broadcast arrives.
        this.batteryLevel = BatteryPayloadHandler.getBatteryLevel(batteryStatus);

        // Register to the Battery Intents
        batteryReceiver = new BatteryReceiver();
        // Stays registered until clear unregisters it.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private boolean checkPlayServices(Context context){
        if (DEBUG) return false;
        try {
            int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            return (result == ConnectionResult.SUCCESS);
        } catch (Exception e){
            Logger.logWarning("GooglePlayServices not available", e);
            return false;
        }
    }

    // Interface to outside modules
    public void init(boolean backgrounded){
        this.backgroundMode = backgrounded;
        // Calling init again stops the previous handler inside createHandler before replacing it.
        locationHandler = createHandler();
    }

    /**
     * Any current handler is stopped before the new one is built, and intervals are chosen from
     * the battery level at that moment.
     */
    private LocationHandler createHandler() {
        if (locationHandler != null) {
            locationHandler.stop();
        }

        // The Google handler is used only when Play services were found and the config does not
        // force the alternative one.
        return playServicesAvailable && !forceAlternative ? new GoogleLocationHandler(getForegroundInterval(), getBackgroundInterval(), durationMs, this, context) :
                new AlternativeLocationHandler(getForegroundInterval(), getBackgroundInterval(), durationMs, this, context);
    }

    @Override
    public void onLocationUpdated(Location loc, boolean finished, LocationHandler.LocationHandlerType type){
        // Correct time on locations that are not final
        loc = finished ? loc : correctTime(loc);
        // saveLocation skips null or accuracy-less fixes, but the listener is still notified with
        // them.
        saveLocation(loc);
        if (locationListener != null){
            locationListener.onLocationUpdated(loc);
        }
    }

    @SuppressLint("NewApi")
    static Location correctTime(Location loc){
        if (loc != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            long correctionMs = (SystemClock.elapsedRealtimeNanos() - loc.getElapsedRealtimeNanos()) / 1000000;
            long realTime = System.currentTimeMillis() - correctionMs;
            Logger.logDebug("LocationProxy - time correction for " + loc.getProvider() + " location: " +loc.getTime() + " -> " + realTime + " (~" + (loc.getTime() - realTime) + "ms)");
            loc.setTime(realTime);
        }
        return loc;
    }

    private void clearHandler(){
        Logger.logDebug("LocationProxy - clearLocationHandler");
        if (locationHandler != null) {
            locationHandler.stop();
            locationHandler = null;
        }
    }

    private void saveLocation(Location loc){
        if (loc != null && loc.hasAccuracy()){
            // SharedPreferences has no double type, so latitude and longitude are stored as
            // strings and altitude as its raw long bits.
            SharedPreferences.Editor edit = context.getSharedPreferences("verveapi", Context.MODE_PRIVATE).edit();
            edit.putString(PROVIDER_KEY, String.valueOf(loc.getProvider()));
            edit.putString(LAT_KEY, String.valueOf(loc.getLatitude()));
            edit.putString(LONG_KEY, String.valueOf(loc.getLongitude()));
            edit.putFloat(ACCURACY_KEY, loc.getAccuracy());
            edit.putLong(TIME_KEY, loc.getTime());
            edit.putFloat(SPEED_KEY, loc.getSpeed());
            edit.putFloat(BEARING_KEY, loc.getBearing());
            edit.putLong(ALTITUDE_KEY, Double.doubleToLongBits(loc.getAltitude()));
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            edit.apply();
        }
    }

    private static Location loadSavedLocation(Context context){
        SharedPreferences prefs = context.getSharedPreferences("verveapi", Context.MODE_PRIVATE);
        Location loc = null;
        // A saved location is recognised by the latitude key alone; any other missing key falls
        // back to its zero default.
        if (prefs.contains(LAT_KEY)) {
            String provider = prefs.getString(PROVIDER_KEY, "Storage");
            provider = provider.contains("Storage") ? provider : provider + " Storage";     // ensures "Storage" tag gets added
            loc = new Location(provider);
            loc.setLatitude(Double.parseDouble(prefs.getString(LAT_KEY, "0")));
            loc.setLongitude(Double.parseDouble(prefs.getString(LONG_KEY, "0")));
            loc.setAccuracy(prefs.getFloat(ACCURACY_KEY, 0));
            loc.setTime(prefs.getLong(TIME_KEY, 0));
            loc.setSpeed(prefs.getFloat(SPEED_KEY, 0));
            loc.setBearing(prefs.getFloat(BEARING_KEY, 0));
            loc.setAltitude(Double.longBitsToDouble(prefs.getLong(ALTITUDE_KEY, 0)));
        }
        return loc;
    }

    public void setBackgroundMode(boolean backgrounded) {
        // Only a real change is applied, and the handler, if any, is told the new mode.
        if (backgroundMode != backgrounded) {
            Logger.logDebug("LocationProxy - startLocationUpdate");
            backgroundMode = backgrounded;

            if (locationHandler != null) {
                locationHandler.setInBackground(backgroundMode);
            }
        }
    }

    /**
     * Static, so the saved fix can be read without a proxy instance; returns null when nothing was
     * saved.
     */
    public static Location getLocation(Context context){
        return loadSavedLocation(context);
    }

    public void onLocationRequestCommand(int wakeLockId){
        if (locationHandler != null){

            if (Utils.isLocationsEnabled(context)) {
                // handle last known location
                Location loc = correctTime(locationHandler.getLastKnownLocation());
                if (loc != null){
                    Location saved = loadSavedLocation(context);
                    if (saved == null || loc.getTime() > saved.getTime()){
                        saveLocation(loc);
                        if (locationListener != null)
                            locationListener.onLocationUpdated(loc);
                    }
                }

                // Only this branch adds a locked task for the id; the release at the end runs on
                // every path, including when there is no handler.
                WakeLockManager.instance().addNewLockedTask(wakeLockId);

                // request fresh location
                locationHandler.requestLocation(wakeLockId);
            }
            else { // location is off -> just reschedule for next time
                locationHandler.rescheduleDefault();
            }
        }

        WakeLockManager.instance().releaseLock(wakeLockId);
    }

    public void clear(){
        // unregisterReceiver throws IllegalArgumentException if the receiver is no longer
        // registered, so clear is meant to run once.
        context.unregisterReceiver(batteryReceiver);
        clearHandler();
    }

    /**
     * Intervals and threshold are updated first, so any handler built below uses them. The handler
     * is rebuilt only when forceAlternative changes and no handler exists or its type does not
     * match; otherwise the current handler's intervals are updated in place.
     */
    public void reInit(LocationConfig locationConfig, float lowBatteryThreshold) {
        Logger.logDebug("LocationProxy - reinit");
        this.foregroundMs = (int)locationConfig.getForegroundMs();
        this.backgroundMs = (int)locationConfig.getBackgroundMs();
        this.foregroundLowBattMs = (int)locationConfig.getForegroundLowBattMs();
        this.backgroundLowBattMs = (int)locationConfig.getBackgroundLowBattMs();
        this.lowBatteryThreshold = lowBatteryThreshold;
        this.durationMs = (int)locationConfig.getDurationMs();

        boolean recreateHandler = false;

        if (this.forceAlternative != locationConfig.isForceAlternative()) {
            this.forceAlternative = locationConfig.isForceAlternative();

            if (locationHandler != null) {
                // recreate when the current handler type does not match the forced mode
                if (forceAlternative && locationHandler.getType() != LocationHandler.LocationHandlerType.ALTERNATIVE ||
                        !forceAlternative && locationHandler.getType() != LocationHandler.LocationHandlerType.GOOGLE) {

                    locationHandler = createHandler();

                    recreateHandler = true;
                }
            }
            else {
                locationHandler = createHandler();

                recreateHandler = true;
            }
        }

        if (!recreateHandler) {
            locationHandler.updateIntervals(getForegroundInterval(), getBackgroundInterval());
        }
    }

    //region LocationIntervals

    private int getForegroundInterval(){
        // Only a level strictly above the threshold uses the normal interval; with a threshold of
        // 0.2, a level of exactly 0.2 gets the low-battery interval, which matches isLowBattery's
        // <=.
        boolean aboveThreshold = batteryLevel > lowBatteryThreshold;
        return aboveThreshold ? foregroundMs : foregroundLowBattMs;
    }

    private int getBackgroundInterval(){
        boolean aboveThreshold = batteryLevel > lowBatteryThreshold;
        return aboveThreshold ? backgroundMs : backgroundLowBattMs;
    }

    private boolean isLowBattery(float batteryLevel){
        return batteryLevel <= lowBatteryThreshold;
    }

    //endregion

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Level over scale gives a fraction: level 45 with scale 100 gives 0.45. If both
            // extras are missing, −1/−1 gives 1.0.
            float levelPercent = (float)level/scale;
            Logger.logDebug("Battery Level Changed: " + levelPercent);

            // Intervals are pushed to the handler only when the level crosses the threshold. With
            // a threshold of 0.2, going from 0.25 to 0.18 switches to low-battery intervals, while
            // going from 0.18 to 0.15 changes nothing.
            if (batteryLevel != levelPercent){
                boolean wasLowBattery = isLowBattery(batteryLevel);
                boolean isLowBatteryNow = isLowBattery(levelPercent);

                batteryLevel = levelPercent;

                if (wasLowBattery != isLowBatteryNow) {
                    Logger.logDebug("Battery Mode Changed reschedule. Threshold mode: " + isLowBatteryNow);
                    locationHandler.updateIntervals(getForegroundInterval(), getBackgroundInterval());
                }
            }
        }
    }
}
