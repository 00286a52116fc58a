package com.garrotor.advert.adattribution;

import android.content.Context;
import android.content.pm.PackageManager;

public final class BluetoothUtils {

	private BluetoothUtils() {
	}

	public static boolean isBLESupported(final Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
}
