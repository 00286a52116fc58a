package com.garrotor.advert.adattribution;

import com.google.android.gms.location.Geofence;

import org.json.JSONObject;

/**
 * A circular region whose enter and exit are attributed. Regions come from the configuration's "regions" list:
 * {"id":"..","lat":..,"lon":..,"radius":..}, or {"id":"..","uuid":"..","major":..,"minor":..} for a beacon region.
 */
class GeofenceRegion {

	private final String id;
	final double latitude;
	final double longitude;
	private final float radius;

	GeofenceRegion(final String id, final double latitude, final double longitude, final float radius) {
		this.id = id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	static GeofenceRegion fromJson(final JSONObject json) {
		final String id = json.optString("id", null);
		if (id == null) {
			return null;
		}
		if (json.has("uuid")) {
			return new BeaconRegion(id, json.optString("uuid"), json.optInt("major", -1), json.optInt("minor", -1));
		}
		return new GeofenceRegion(id, json.optDouble("lat"), json.optDouble("lon"), (float) json.optDouble("radius", 100));
	}

	String getId() {
		return id;
	}

	Geofence toGeofence() {
		return new Geofence.Builder()
				.setRequestId(id)
				.setCircularRegion(latitude, longitude, radius)
				.setExpirationDuration(Geofence.NEVER_EXPIRE)
				.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
				.build();
	}
}
