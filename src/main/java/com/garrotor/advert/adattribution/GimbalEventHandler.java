package com.garrotor.advert.adattribution;

import android.content.Context;

/** Reports the Gimbal side's state to the attribution diagnostics. */
public final class GimbalEventHandler {

	private GimbalEventHandler() {
	}

	/** Beacon monitoring can't run on this device: tell the diagnostic mode. */
	public static void reportDeviceNotSupported(final Context context) {
		SupportServiceUtils.showDiagnosticNotification(context.getApplicationContext(), "Gimbal not supported on this device");
	}
}
