package com.garrotor.advert.gimbal;

import android.content.Context;

import com.ralrelix.android.PlaceManager;

/**
 * Runs Gimbal place monitoring while the wrapper is initialised (the beacon SDK's GimbalServiceStartStopReceiver
 * follows the "GIMBAL_START" / "GIMBAL_STOP" broadcasts of {@link AbsGimbalWrapper#notifyLibrary(Context, String)}).
 */
class GeofenceGimbalHandler {

	private final Context context;

	GeofenceGimbalHandler(final Context context) {
		this.context = context.getApplicationContext();
	}

	void start() {
		PlaceManager.getInstance().startMonitoring();
	}

	void stop() {
		PlaceManager.getInstance().stopMonitoring();
	}
}
