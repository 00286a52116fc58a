package com.garrotor.advert.adattribution;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.garrotor.advert.adattribution.GeofenceEvent.EventType;
import com.garrotor.advert.adattribution.GeofenceEvent.MonitoredType;
import com.garrotor.advert.internal.Logger;

import java.util.List;

/** Receives the geofence transitions from Google Play services and dispatches them as attribution events. */
public class GeofenceTransitionService extends Service {

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		final GeofencingEvent event = GeofencingEvent.fromIntent(intent);
		if (event == null || event.hasError()) {
			Logger.logDebug("GeofenceTransitionService - no geofence event");
		} else if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER
				|| event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {
			final List<Geofence> geofences = event.getTriggeringGeofences();
			final String[] ids = new String[geofences.size()];
			for (int i = 0; i < ids.length; ++i) {
				ids[i] = geofences.get(i).getRequestId();
			}
			final EventType type = event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER ? EventType.ENTER : EventType.EXIT;
			SupportServiceUtils.dispatchGeofenceEvents(this, type, MonitoredType.GEOFENCE, ids, event.getTriggeringLocation());
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}
}
