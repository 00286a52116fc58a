package com.garrotor.advert.adattribution;

import android.content.Context;

import com.garrotor.advert.adattribution.GeofenceEvent.EventType;
import com.garrotor.advert.adattribution.GeofenceEvent.MonitoredType;

/** Turns the Gimbal side's place events into attribution events. */
public final class GimbalEventHandler {

	private GimbalEventHandler() {
	}

	/** A Gimbal place was entered ({@code entered}) or left. */
	public static void onPlaceEvent(final Context context, final boolean entered, final String placeId) {
		SupportServiceUtils.dispatchGeofenceEvents(context, entered ? EventType.ENTER : EventType.EXIT, MonitoredType.GIMBAL,
				new String[] {placeId}, null);
	}

	/** Beacon monitoring can't run on this device: tell the diagnostic mode. */
	public static void reportDeviceNotSupported(final Context context) {
		SupportServiceUtils.showDiagnosticNotification(context.getApplicationContext(), "Gimbal not supported on this device");
	}
}
