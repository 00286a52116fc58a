package com.garrotor.advert.adattribution;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * An attribution event: a region entered or exited, or its monitoring started or ended. Events without a region
 * carry the location where they happened (or none).
 */
public class GeofenceEvent {

	public enum EventType {
		ENTER, EXIT, START, END;

		/** @return the local broadcast sent for this event in diagnostic mode */
		public String getBroadcastAction(final Context context) {
			return context.getPackageName() + ".verve.GEOFENCE_" + name();
		}
	}

	public enum MonitoredType {
		GEOFENCE("geofence"), BEACON("beacon"), GIMBAL("Gimbal place");

		private final String label;

		MonitoredType(final String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	final EventType eventType;
	final Date date;
	final MonitoredType monitoredType;
	final String regionId;
	final double latitude;
	final double longitude;

	public GeofenceEvent(final EventType eventType, final Date date, final MonitoredType monitoredType, final String regionId) {
		this(eventType, date, monitoredType, regionId, Double.NaN, Double.NaN);
	}

	public GeofenceEvent(final EventType eventType, final Date date, final double latitude, final double longitude) {
		this(eventType, date, null, null, latitude, longitude);
	}

	GeofenceEvent(final EventType eventType, final Date date, final MonitoredType monitoredType, final String regionId,
			final double latitude, final double longitude) {
		this.eventType = eventType;
		this.date = date;
		this.monitoredType = monitoredType;
		this.regionId = regionId;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	JSONObject toJson() throws JSONException {
		final JSONObject json = new JSONObject();
		json.put("event", eventType.name());
		json.put("time", date.getTime());
		if (monitoredType != null) {
			json.put("type", monitoredType.name());
		}
		if (regionId != null) {
			json.put("id", regionId);
		}
		if (!Double.isNaN(latitude)) {
			json.put("lat", latitude);
			json.put("lon", longitude);
		}
		return json;
	}
}
