package com.garrotor.advert.payload;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * Reads the battery state from a battery-changed intent.
 */
public final class BatteryPayloadHandler {

	private BatteryPayloadHandler() {
	}

	/**
	 * @return the battery level as a fraction 0..1, or 1 when the intent (the sticky battery broadcast) is missing
	 */
	public static float getBatteryLevel(final Intent batteryStatus) {
		if (batteryStatus == null) {
			return 1f;
		}
		final int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		final int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level < 0 || scale <= 0) {
			return 1f;
		}
		return (float) level / scale;
	}

	/** @return true while the device is plugged in and charging (or full) */
	public static boolean isCharging(final Intent batteryStatus) {
		final int status = batteryStatus == null ? -1 : batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
	}
}
