package com.garrotor.advert.adattribution;

/** An iBeacon region (proximity UUID, major, minor; -1 = any): monitored by the beacon side, not as a geofence. */
class BeaconRegion extends GeofenceRegion {

	final String uuid;
	final int major;
	final int minor;

	BeaconRegion(final String id, final String uuid, final int major, final int minor) {
		super(id, Double.NaN, Double.NaN, 0);
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
	}
}
