/*
 * Relaunches the app's launcher activity after Google Play services is updated, but only when an
 * earlier check left a stored version marker. onReceive strips the "package:" prefix from the
 * broadcast data, reacts only to com.google.android.gms, and needs the application context to be a
 * WSIApp.
 */
package com.belronor.android.framework.app;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class ApplicationUpdateBroadcastReceiver extends BroadcastReceiver {

	public static final String MSG_GOOGLE_PLAY_SERVICES_UPDATED = "google-play-services-updated";
	public static final String KEY_GOOGLE_PLAY_VERSION = "GOOGLE_PLAY_VERSION";

	@SuppressWarnings("unused")
	private static final String TAG = ApplicationUpdateBroadcastReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		WSIApp application = (WSIApp) context.getApplicationContext();

		final String dataString = intent.getDataString().replace("package:", "");

		if ("com.google.android.gms".equals(dataString)) {
			// Any exception from the preference read, the availability check or the send is caught
			// by the empty catch, so the broadcast ends quietly.
			try {
				int prevGooglePlayServicesVersion = PreferenceManager.getDefaultSharedPreferences(application).getInt(
						KEY_GOOGLE_PLAY_VERSION, 0);

				// A stored 0, which is also the default when the key is absent, means no relaunch
				// is pending.
				if (prevGooglePlayServicesVersion != 0) {
					int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

					if (resultCode == ConnectionResult.SUCCESS) {
						// The marker is cleared before relaunching, so later update broadcasts do
						// nothing until something stores a version again.
						PreferenceManager.getDefaultSharedPreferences(application).edit().remove(KEY_GOOGLE_PLAY_VERSION)
								.apply();

						PendingIntent contentIntent = PendingIntent.getActivity(application, /* requestCode */0,
								new Intent(application, application.getLauncherActivityClass()),
								PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

						// relaunch the app after Google Play services were updated
						contentIntent.send();
					}
				}
			} catch (Exception e) {
			}

		}
	}
}
