/*
 * Helpers for the ad attribution code that start or nudge VerveSupportService, register and remove
 * geofences through GeofenceRequester, convert region lists, and record geofence events. Each
 * geofence call first checks Google Play Services and, when it is missing, reports an
 * IllegalStateException to the callback instead of throwing. dispatchGeofenceEvents turns ids or a
 * location into GeofenceEvent objects and saves them on a background task. In diagnostic mode it
 * then sends a local broadcast and posts a notification. A static timestamp, shared by all calls,
 * limits how often those notifications alert with sound and vibration.
 */
package com.garrotor.advert.adattribution;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;
import com.garrotor.advert.adattribution.GeofenceEvent.EventType;
import com.garrotor.advert.adattribution.GeofenceEvent.MonitoredType;
import com.garrotor.advert.internal.Logger;
import com.garrotor.advert.internal.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SupportServiceUtils {
	static final String ENABLED_ACTION = "ADV_ATTRIBUTION_ENABLED";
	static final String DISABLED_ACTION = "ADV_ATTRIBUTION_DISABLED";
	static final String GEOFENCE_DB_UPDATED_ACTION = "GEOFENCE_DB_UPDATED";
	
	/**
	 * Any exception from the availability check is logged and turned into false, so callers treat
	 * a failed check the same as missing services.
	 */
	public static boolean isGooglePlayServicesAvailable(Context context) {
		boolean result = false;
		try {
			int googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            result = googlePlayServicesAvailable == ConnectionResult.SUCCESS;
		}
		catch (Exception e) {
			Logger.logWarning("GooglePlayServices not available", e);
		}
		
		return result;
	}
	
	/**
	 * Builds the default start intent with the "start_support_service" action on the application
	 * context, then hands it to the overload below.
	 */
	public static boolean startSupportService(final Context context) {
		final Context appContext = context.getApplicationContext();
		final Intent intent = new Intent(appContext, VerveSupportService.class);
		intent.setAction("start_support_service");
		return startSupportService(appContext, intent);
	}
	
	/**
	 * Returns true only when startService yields a component. A SecurityException is logged and
	 * gives false, and so does a null component, which startService returns when the service
	 * cannot be found.
	 */
	public static boolean startSupportService(final Context context, final Intent intent) {
		boolean result = true;
		ComponentName component = null;
		try{
			final Context appContext = context.getApplicationContext();
			component = appContext.startService(intent);
		}
		catch (SecurityException e) {
			Logger.logWarning("No Permission to start Service: " + e.getMessage());
		}
		if (component == null) {
			result = false;
		}
		return result;
	}
	
	static void notifySupportService(final Context context, final String action) {
		// The non-short-circuit | runs both permission checks, and either permission is enough.
		final boolean hasPermission = Utils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				| Utils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
		if (hasPermission) {
			// Only a service that is already running receives the action; a stopped service is
			// left stopped.
			if (VerveSupportService.isRunning()) {
				final Context appContext = context.getApplicationContext();
				final Intent intent = new Intent(appContext, VerveSupportService.class);
				intent.setAction(action);
				 appContext.startService(intent);
			}
		}
		else {
			Logger.logWarning("Please add/enable android.permission.ACCESS_FINE_LOCATION or android.permission.ACCESS_COARSE_LOCATION permission");
		}
	}
	
	static PendingIntent getGeofenceTransitionIntent(final Context context) {
		final Context appContext = context.getApplicationContext();
		final Intent intent = new Intent(appContext, GeofenceTransitionService.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls share one PendingIntent. It
		// is mutable so Play Services can add the transition details when it fires.
		return PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}
	
	static void addGeofences(final Context context, final List<Geofence> geofences, final GeofenceCallback callback) {
		// Without Play Services the callback is called synchronously with the error and no
		// requester is created. The two methods below follow the same pattern.
		if (!SupportServiceUtils.isGooglePlayServicesAvailable(context)) {
			callback.onRequestResult(GeofenceRequester.RequestType.ADD_LIST, new IllegalStateException("Google Play Services not available"));
		}
		else {
			final Context appContext = context.getApplicationContext();
			GeofenceRequester requester = new GeofenceRequester(appContext);
			requester.addGeofences(geofences, callback);
		}
	}
	
	static void removeGeofences(final Context context, final List<Geofence> geofences, final GeofenceCallback callback) {
		if (!SupportServiceUtils.isGooglePlayServicesAvailable(context)) {
			callback.onRequestResult(GeofenceRequester.RequestType.REMOVE_LIST, new IllegalStateException("Google Play Services not available"));
		}
		else {
			final Context appContext = context.getApplicationContext();
			GeofenceRequester requester = new GeofenceRequester(appContext);
			requester.removeGeofences(geofences, callback);
		}
	}
	
	static void removeAllGeofences(final Context context, final GeofenceCallback callback) {
		if (!SupportServiceUtils.isGooglePlayServicesAvailable(context)) {
			callback.onRequestResult(GeofenceRequester.RequestType.REMOVE_ALL, new IllegalStateException("Google Play Services not available"));
		}
		else {
			final Context appContext = context.getApplicationContext();
			GeofenceRequester requester = new GeofenceRequester(appContext);
			requester.removeAllGeofences(callback);
		}
	}
	
	/**
	 * A null list gives null. Beacon regions are skipped, so the result can be shorter than the
	 * input: three regions, one of them a BeaconRegion, give two geofences.
	 */
	static List<Geofence> toGeofences(List<GeofenceRegion> regions) {
		List<Geofence> result = null;
		if (regions == null) {
			result = null;
		}
		else {
			result = new ArrayList<Geofence>(regions.size());
			for (GeofenceRegion region : regions) {
				if (!(region instanceof BeaconRegion)) {
					result.add(region.toGeofence());
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Unlike toGeofences, beacon regions are kept, so each id sits at the same index as its
	 * region.
	 */
	static String[] getGeofenceIds(List<GeofenceRegion> regions) {
		String[] result;
		if (regions == null) {
			result = null;
		}
		else {
			result = new String[regions.size()];
			for (int i = 0; i < regions.size(); ++i) {
				result[i] = regions.get(i).getId();
			}
		}
			
		return result;
	}
	
	/**
	 * With ids there is one event per id, all with the same type, monitored type and their own
	 * Date. With no ids there is a single event holding the location's latitude and longitude, or
	 * null coordinates when location is null.
	 */
	static void dispatchGeofenceEvents(Context context, EventType eventType, MonitoredType monitoredType, String[] ids, Location location) {
		final Context appContext = context.getApplicationContext();
		
		List<GeofenceEvent> events = null;
		if (ids != null && ids.length > 0) {
			events = new ArrayList<GeofenceEvent>(ids.length);
			for (final String id : ids) {
				events.add(new GeofenceEvent(eventType, new Date(), monitoredType, id));
			}
		}
		else {
			events = new ArrayList<GeofenceEvent>(1);
			if (location != null) {
				events.add(new GeofenceEvent(eventType, new Date(), location.getLatitude(), location.getLongitude()));
			}
			else {
				events.add(new GeofenceEvent(eventType, new Date(), null, null));
			}
		}
		
		// save events
		final GeofenceEventSaveTask task = new GeofenceEventSaveTask(appContext, events);
		// The save runs on the shared thread pool, so the broadcast and notification below can
		// happen before the events are stored.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		// send diagnostic info
		sendDiagnosticBroadcast(appContext, eventType.getBroadcastAction(appContext));
		// buildEventMessage gives null for location-only events, and showDiagnosticNotification
		// then posts nothing.
		showDiagnosticNotification(appContext, buildEventMessage(eventType, monitoredType, ids));
		
	}
	
	/**
	 * Does nothing unless diagnostic mode is on and the action is non-empty. LocalBroadcastManager
	 * delivers only to receivers registered in this process.
	 */
	static void sendDiagnosticBroadcast(Context context, String actionName) {
		if (AdvAttributionSettings.isDiagnosticModeEnabled(context)) {
			if (actionName != null && actionName.length() > 0) {
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(actionName));
			}
		}
	}
	
	/**
	 * Unsynchronized and static; it starts at 0, so the first diagnostic notification always
	 * alerts with sound and vibration.
	 */
	static long lastDiagnosticNotificationTime = 0;
	static final long DIAGNOSTIC_NOTIFICATION_INTERVAL_MS = 5000;
	static void showDiagnosticNotification(Context context, String message) {
		if (AdvAttributionSettings.isDiagnosticModeEnabled(context)) {
			if (message != null) {
				// Skipped silently unless the app has both a label resource and an icon, since
				// they supply the title and the small icon.
				if (context.getApplicationInfo().labelRes > 0 && context.getApplicationInfo().icon > 0) {
					final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
						.setContentTitle(context.getString(context.getApplicationInfo().labelRes))
						.setContentText(message)
						.setSmallIcon(context.getApplicationInfo().icon)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
					final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					
					// create dummy intent
					Intent dummyIntent = new Intent();
					dummyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent p = PendingIntent.getActivity(context, 0, dummyIntent, PendingIntent.FLAG_IMMUTABLE);
					builder.setContentIntent(p);
					final long now = new Date().getTime();
					// The ms time is folded into an int by XORing its high and low halves, so
					// notifications from different milliseconds rarely share an id and replace
					// each other. For example, 0x0000018A00001234 gives 0x018A ^ 0x1234 = 0x13BE.
					final int id = (int) (now >>> 32 ^ now);
					Notification notification = builder.build();
					
					notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
					notification.defaults |= Notification.DEFAULT_LIGHTS;
					// only alert with sound and vibration if the last alert is old enough
					if(now - lastDiagnosticNotificationTime > DIAGNOSTIC_NOTIFICATION_INTERVAL_MS){
						lastDiagnosticNotificationTime = now;
						notification.flags |= Notification.FLAG_SHOW_LIGHTS;
						notification.defaults |= Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
					}
					
					nm.notify(id, notification);
				}
			}
		}
	}
	
	/**
	 * Returns null when monitoredType or ids is null. Ids are joined with commas, so ENTER with
	 * ids {"a","b"} gives "Entered <type>(s): a,b".
	 */
	private static String buildEventMessage(EventType eventType, MonitoredType monitoredType, String[] ids) {
		String result = null;
		if (monitoredType != null && ids != null) {
			switch (eventType) {
			case ENTER:
				result = String.format("Entered %1$s(s): %2$s", monitoredType.toString(), TextUtils.join(",", ids));
				break;
			case EXIT:
				result = String.format("Exited %1$s(s): %2$s", monitoredType.toString(), TextUtils.join(",", ids));
				break;
			
			case START:
				result = String.format("Start monitoring %1$s(s): %2$s", monitoredType.toString(), TextUtils.join(",", ids));
				break;
				
			case END:
				result = String.format("End monitoring %1$s(s): %2$s", monitoredType.toString(), TextUtils.join(",", ids));
				break;
				
			}
		}
		return result;
	}
}
