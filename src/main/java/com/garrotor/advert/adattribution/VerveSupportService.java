package com.garrotor.advert.adattribution;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.android.gms.location.Geofence;
import com.garrotor.advert.adattribution.GeofenceEvent.EventType;
import com.garrotor.advert.adattribution.GeofenceEvent.MonitoredType;
import com.garrotor.advert.configuration.CollectBatteryConfig;
import com.garrotor.advert.configuration.CollectGimbalConfig;
import com.garrotor.advert.configuration.CollectLocationConfig;
import com.garrotor.advert.configuration.Configuration;
import com.garrotor.advert.configuration.ConfigurationRequest;
import com.garrotor.advert.configuration.GimbalConfig;
import com.garrotor.advert.configuration.SupplementalDataConfig;
import com.garrotor.advert.gimbal.AbsGimbalWrapper;
import com.garrotor.advert.internal.Logger;
import com.garrotor.advert.internal.Utils;
import com.garrotor.advert.internal.WakeLockManager;
import com.garrotor.advert.location.LocationListener;
import com.garrotor.advert.location.LocationProxy;
import com.garrotor.advert.payload.BatteryPayloadHandler;
import com.garrotor.advert.payload.GimbalEstablishedLocation;
import com.garrotor.advert.payload.GimbalEstablishedLocationItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The SDK's background side: it keeps the configuration fresh, samples the location, collects and delivers the
 * payloads, and keeps the nearest attribution regions registered as geofences. Each command arrives as an intent
 * action (from {@link VerveSupportReceiver}'s alarms or {@link SupportServiceUtils}).
 */
public class VerveSupportService extends Service {

	static final String COLLECT_LOCATION = "location";
	static final String COLLECT_BATTERY = "battery";
	static final String COLLECT_GIMBAL = "gimbal";

	/** at most this many geofences are registered at once (the Google Play services limit) */
	static final int MAX_GEOFENCES = 100;
	static final long CONFIGURATION_INTERVAL_MS = 24 * 60 * 60 * 1000L;

	private static final String PREFS_NAME = "verve_support";
	private static final String PAYLOADS_KEY = "payloads";
	private static final String REGIONS_KEY = "regions";
	private static final String MONITORED_KEY = "monitored_geofences";

	private static volatile boolean running;

	private Configuration configuration;
	private LocationProxy locationProxy;
	private boolean started;

	public static boolean isRunning() {
		return running;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		configuration = new ConfigurationRequest(null).getStoredConfiguration(this);
	}

	@Override
	public void onDestroy() {
		running = false;
		if (locationProxy != null) {
			locationProxy.clear();
			locationProxy = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		final String action = intent == null ? null : intent.getAction();
		final int lockId = intent == null ? 0 : intent.getIntExtra(WakeLockManager.EXTRA_LOCK_ID, 0);
		Logger.logDebug("VerveSupportService - command " + action);
		if (!started) {
			start();
		}
		if ("start_collect".equals(action)) {
			collect(intent.getStringExtra("collect_name"));
		} else if ("start_deliver".equals(action)) {
			deliver(lockId);
			return START_STICKY;
		} else if ("start_location_request".equals(action)) {
			if (locationProxy != null) {
				locationProxy.onLocationRequestCommand(lockId);
				return START_STICKY;
			}
		} else if ("request_configuration".equals(action)) {
			requestConfiguration(lockId);
			return START_STICKY;
		} else if ("geofence_query_request".equals(action) || SupportServiceUtils.ENABLED_ACTION.equals(action)) {
			queryGeofences();
		} else if ("geofence_sort_request".equals(action) || SupportServiceUtils.GEOFENCE_DB_UPDATED_ACTION.equals(action)) {
			sortGeofences();
		} else if ("geofence_dispatch_events_request".equals(action)) {
			dispatchEvents(lockId);
			return START_STICKY;
		} else if (SupportServiceUtils.DISABLED_ACTION.equals(action)) {
			unregisterGeofences();
		}
		WakeLockManager.instance().releaseLock(lockId);
		return START_STICKY;
	}

	/** First command: location sampling, then a fresh configuration, which schedules the rest. */
	private void start() {
		started = true;
		if (hasLocationPermission()) {
			locationProxy = new LocationProxy(this, configuration.getLocationConfig(), configuration.getBatteryConfig().getLowThresholdPercentage());
			locationProxy.setLocationListener(new LocationListener() {
				@Override
				public void onLocationUpdated(final Location loc) {
					sortGeofences();
				}
			});
			// init(true) would leave the handler on the foreground interval: background is set as a change
			locationProxy.init(false);
			locationProxy.setBackgroundMode(true);
		}
		requestConfiguration(0);
	}

	private boolean hasLocationPermission() {
		return Utils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				|| Utils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	private void requestConfiguration(final int lockId) {
		WakeLockManager.instance().addNewLockedTask(lockId);
		new ConfigurationRequest(new ConfigurationRequest.ConfigurationListener() {
			@Override
			public void onConfigurationLoaded(final Configuration loaded, final boolean fromServer) {
				applyConfiguration(loaded);
				WakeLockManager.instance().releaseLock(lockId);
			}
		}).request(this);
		WakeLockManager.instance().releaseLock(lockId);
	}

	private void applyConfiguration(final Configuration loaded) {
		configuration = loaded;
		if (locationProxy != null) {
			locationProxy.reInit(loaded.getLocationConfig(), loaded.getBatteryConfig().getLowThresholdPercentage());
		}
		ScheduleHelper.scheduleEvent(this, null, (int) CONFIGURATION_INTERVAL_MS, "request_configuration", 30001);
		ScheduleHelper.scheduleCollect(this, COLLECT_LOCATION, loaded.getLocationConfig().getIntervalMs());
		ScheduleHelper.scheduleCollect(this, COLLECT_BATTERY, loaded.getBatteryConfig().getIntervalMs());
		if (loaded.getGimbalConfig().isEnabled()) {
			startGimbal(loaded.getGimbalConfig());
			ScheduleHelper.scheduleCollect(this, COLLECT_GIMBAL, loaded.getGimbalConfig().getIntervalMs());
		}
		ScheduleHelper.scheduleEvent(this, null, (int) loaded.getSupplementalDataConfig().getIntervalMs(), "start_deliver", 30002);
		ScheduleHelper.scheduleEvent(this, null, 0, "geofence_query_request", 30003);
		ScheduleHelper.scheduleEvent(this, null, (int) loaded.getSupplementalDataConfig().getIntervalMs(), "geofence_dispatch_events_request", 30004);
	}

	/** Sets up the Gimbal beacon side with the configured key, when the Gimbal library is in the app. */
	private void startGimbal(final GimbalConfig gimbalConfig) {
		if (AbsGimbalWrapper.getInstance() == null) {
			try {
				final AbsGimbalWrapper wrapper = (AbsGimbalWrapper) Class.forName("com.garrotor.advert.gimbal.GimbalWrapper").newInstance();
				wrapper.initialize(getApplication(), gimbalConfig.getApiKey(), gimbalConfig.getProjectNumber());
			} catch (ReflectiveOperationException e) {
				Logger.logDebug("VerveSupportService - Gimbal library not present");
			}
		}
	}

	//region payloads

	private void collect(final String name) {
		final SupplementalDataConfig supp = configuration.getSupplementalDataConfig();
		final JSONObject payload = new JSONObject();
		long intervalMs = 0;
		try {
			if (COLLECT_LOCATION.equals(name)) {
				intervalMs = configuration.getLocationConfig().getIntervalMs();
				final CollectLocationConfig flags = new CollectLocationConfig(supp.getIncludes(), supp.getExcludes());
				final Location location = LocationProxy.getLocation(this);
				if (!flags.isCollect() || location == null) {
					reschedule(name, intervalMs);
					return;
				}
				putIf(payload, flags.isLatitude(), "latitude", location.getLatitude());
				putIf(payload, flags.isLongitude(), "longitude", location.getLongitude());
				putIf(payload, flags.isAltitude(), "altitude", location.getAltitude());
				putIf(payload, flags.isHorizontalAcc(), "horizontalacc", location.getAccuracy());
				putIf(payload, flags.isSpeed(), "speed", location.getSpeed());
				putIf(payload, flags.isCourse(), "course", location.getBearing());
				putIf(payload, flags.isPermission(), "permission", hasLocationPermission());
				putIf(payload, flags.isSource(), "source", location.getProvider());
			} else if (COLLECT_BATTERY.equals(name)) {
				intervalMs = configuration.getBatteryConfig().getIntervalMs();
				final CollectBatteryConfig flags = new CollectBatteryConfig(supp.getIncludes(), supp.getExcludes());
				if (!flags.isCollect()) {
					reschedule(name, intervalMs);
					return;
				}
				final Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				putIf(payload, flags.isLevel(), "level", BatteryPayloadHandler.getBatteryLevel(battery));
				putIf(payload, flags.isState(), "charging", BatteryPayloadHandler.isCharging(battery));
			} else if (COLLECT_GIMBAL.equals(name)) {
				intervalMs = configuration.getGimbalConfig().getIntervalMs();
				final CollectGimbalConfig flags = new CollectGimbalConfig(supp.getIncludes(), supp.getExcludes());
				final AbsGimbalWrapper gimbal = AbsGimbalWrapper.getInstance();
				if (!flags.isCollect() || gimbal == null) {
					reschedule(name, intervalMs);
					return;
				}
				final GimbalEstablishedLocationItem item = new GimbalEstablishedLocationItem();
				gimbal.applyEstablishedLocationsPayload(flags, item);
				final JSONArray locations = new JSONArray();
				for (GimbalEstablishedLocation location : item.locations) {
					locations.put(new JSONObject().put("latitude", location.latitude).put("longitude", location.longitude)
							.put("radius", location.radius).put("score", location.score));
				}
				payload.put("locations", locations);
				putIf(payload, flags.isReceiverID(), "receiverID", gimbal.getAppInstanceId(this));
			} else {
				Logger.logDebug("VerveSupportService - unknown collect " + name);
				return;
			}
			payload.put("type", name).put("time", System.currentTimeMillis());
			final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			final JSONArray payloads = new JSONArray(prefs.getString(PAYLOADS_KEY, "[]"));
			payloads.put(payload);
			prefs.edit().putString(PAYLOADS_KEY, payloads.toString()).apply();
		} catch (JSONException e) {
			Logger.logWarning("VerveSupportService - collect " + name + " failed", e);
		}
		reschedule(name, intervalMs);
	}

	private void reschedule(final String name, final long intervalMs) {
		ScheduleHelper.scheduleCollect(this, name, intervalMs);
	}

	private static void putIf(final JSONObject payload, final boolean include, final String key, final Object value) throws JSONException {
		if (include) {
			payload.put(key, value);
		}
	}

	/** Sends the collected payloads to the supplemental data URL; they are dropped once the server took them. */
	private void deliver(final int lockId) {
		final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		final String payloads = prefs.getString(PAYLOADS_KEY, "[]");
		final String url = configuration.getSupplementalDataConfig().getUrl();
		ScheduleHelper.scheduleEvent(this, null, (int) configuration.getSupplementalDataConfig().getIntervalMs(), "start_deliver", 30002);
		if (url == null || "[]".equals(payloads)) {
			WakeLockManager.instance().releaseLock(lockId);
			return;
		}
		post(url, "{\"payloads\":" + payloads + "}", lockId, new Runnable() {
			@Override
			public void run() {
				try {
					// keep what was collected while delivering
					final JSONArray sent = new JSONArray(payloads);
					final JSONArray now = new JSONArray(prefs.getString(PAYLOADS_KEY, "[]"));
					final JSONArray rest = new JSONArray();
					for (int i = sent.length(); i < now.length(); ++i) {
						rest.put(now.get(i));
					}
					prefs.edit().putString(PAYLOADS_KEY, rest.toString()).apply();
				} catch (JSONException e) {
					prefs.edit().remove(PAYLOADS_KEY).apply();
				}
			}
		});
	}

	/** POSTs {@code body} in the background; {@code onSuccess} runs on the main thread after a 2xx answer. */
	private void post(final String url, final String body, final int lockId, final Runnable onSuccess) {
		WakeLockManager.instance().addNewLockedTask(lockId);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(final Void... params) {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", "application/json");
					final OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					final int code = connection.getResponseCode();
					return code >= 200 && code < 300;
				} catch (IOException e) {
					Logger.logWarning("VerveSupportService - delivery to " + url + " failed: " + e.getMessage());
					return false;
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(final Boolean delivered) {
				if (delivered) {
					onSuccess.run();
				}
				WakeLockManager.instance().releaseLock(lockId);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		WakeLockManager.instance().releaseLock(lockId);
	}

	//endregion

	//region geofences

	/** Reads the attribution regions from the configuration into the region list; a change re-sorts the geofences. */
	private void queryGeofences() {
		final String json = ConfigurationRequest.getStoredJson(this);
		String regions = "[]";
		if (json != null) {
			try {
				final JSONArray list = new JSONObject(json).optJSONArray(REGIONS_KEY);
				regions = list == null ? "[]" : list.toString();
			} catch (JSONException e) {
				Logger.logWarning("VerveSupportService - bad regions", e);
			}
		}
		final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (!regions.equals(prefs.getString(REGIONS_KEY, null))) {
			prefs.edit().putString(REGIONS_KEY, regions).apply();
			SupportServiceUtils.notifySupportService(this, SupportServiceUtils.GEOFENCE_DB_UPDATED_ACTION);
		}
	}

	private List<GeofenceRegion> loadRegions() {
		final List<GeofenceRegion> regions = new ArrayList<GeofenceRegion>();
		try {
			final JSONArray list = new JSONArray(getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(REGIONS_KEY, "[]"));
			for (int i = 0; i < list.length(); ++i) {
				final GeofenceRegion region = GeofenceRegion.fromJson(list.getJSONObject(i));
				if (region != null && !(region instanceof BeaconRegion)) {
					regions.add(region);
				}
			}
		} catch (JSONException e) {
			Logger.logWarning("VerveSupportService - bad regions", e);
		}
		return regions;
	}

	/** Registers the {@link #MAX_GEOFENCES} regions nearest to the last location as geofences. */
	private void sortGeofences() {
		if (!AdvAttributionSettings.isEnabled(this) || !configuration.getAdvAttributionConfig().isGeofenceRegionEnabled()) {
			return;
		}
		final List<GeofenceRegion> regions = loadRegions();
		final Location location = LocationProxy.getLocation(this);
		if (location != null) {
			final float[] distance = new float[1];
			Collections.sort(regions, new Comparator<GeofenceRegion>() {
				@Override
				public int compare(final GeofenceRegion a, final GeofenceRegion b) {
					Location.distanceBetween(location.getLatitude(), location.getLongitude(), a.latitude, a.longitude, distance);
					final float da = distance[0];
					Location.distanceBetween(location.getLatitude(), location.getLongitude(), b.latitude, b.longitude, distance);
					return Float.compare(da, distance[0]);
				}
			});
		}
		final List<GeofenceRegion> nearest = regions.subList(0, Math.min(MAX_GEOFENCES, regions.size()));
		final String[] nearestIds = SupportServiceUtils.getGeofenceIds(nearest);
		Arrays.sort(nearestIds);
		final String ids = android.text.TextUtils.join(",", nearestIds);
		final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (ids.equals(prefs.getString(MONITORED_KEY, ""))) {
			return;
		}
		final List<Geofence> geofences = SupportServiceUtils.toGeofences(nearest);
		final Context appContext = getApplicationContext();
		SupportServiceUtils.removeAllGeofences(this, new GeofenceCallback() {
			@Override
			public void onRequestResult(final GeofenceRequester.RequestType requestType, final Exception error) {
				endMonitoring(appContext, prefs);
				if (error == null && !geofences.isEmpty()) {
					SupportServiceUtils.addGeofences(appContext, geofences, new GeofenceCallback() {
						@Override
						public void onRequestResult(final GeofenceRequester.RequestType requestType, final Exception error) {
							if (error == null) {
								prefs.edit().putString(MONITORED_KEY, ids).apply();
								SupportServiceUtils.dispatchGeofenceEvents(appContext, EventType.START, MonitoredType.GEOFENCE, ids.split(","), null);
							} else {
								Logger.logWarning("VerveSupportService - geofences not added: " + error.getMessage());
							}
						}
					});
				}
			}
		});
	}

	private void unregisterGeofences() {
		final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		final Context appContext = getApplicationContext();
		SupportServiceUtils.removeAllGeofences(this, new GeofenceCallback() {
			@Override
			public void onRequestResult(final GeofenceRequester.RequestType requestType, final Exception error) {
				endMonitoring(appContext, prefs);
			}
		});
	}

	private static void endMonitoring(final Context context, final SharedPreferences prefs) {
		final String monitored = prefs.getString(MONITORED_KEY, "");
		if (monitored.length() > 0) {
			prefs.edit().remove(MONITORED_KEY).apply();
			SupportServiceUtils.dispatchGeofenceEvents(context, EventType.END, MonitoredType.GEOFENCE, monitored.split(","), null);
		}
	}

	/** Sends the saved attribution events to the supplemental data URL and deletes those the server took. */
	private void dispatchEvents(final int lockId) {
		final String url = configuration.getSupplementalDataConfig().getUrl();
		final GeofenceEventStore store = new GeofenceEventStore(this);
		final long[] lastId = {0};
		final JSONArray events = new JSONArray();
		ScheduleHelper.scheduleEvent(this, null, (int) configuration.getSupplementalDataConfig().getIntervalMs(), "geofence_dispatch_events_request", 30004);
		try {
			for (GeofenceEvent event : store.load(lastId)) {
				events.put(event.toJson());
			}
		} catch (JSONException e) {
			Logger.logWarning("VerveSupportService - bad event", e);
		}
		if (url == null || events.length() == 0) {
			store.close();
			WakeLockManager.instance().releaseLock(lockId);
			return;
		}
		post(url, "{\"geofence_events\":" + events + "}", lockId, new Runnable() {
			@Override
			public void run() {
				store.deleteUpTo(lastId[0]);
				store.close();
			}
		});
	}

	//endregion
}
