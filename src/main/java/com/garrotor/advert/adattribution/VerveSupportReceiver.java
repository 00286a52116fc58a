/*
 * Routes incoming broadcasts to VerveSupportService according to their action. "start_collect" and
 * a fixed set of request actions are forwarded with the same action through WakeLockManager. Any
 * other action, including a null intent or action, just starts the service with its default start
 * action.
 */
package com.garrotor.advert.adattribution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garrotor.advert.internal.WakeLockManager;

/**
 * The receiver is used to start {@link com.garrotor.advert.adattribution.VerveSupportService VerveSupportService}.
 */
public final class VerveSupportReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}

		Intent serviceIntent = null;
		// equals is false for a null action, so intent is non-null inside this branch. The
		// ScheduleHelper.EXTRA_COLLECT extra is copied under "collect_name" only when it is
		// non-empty.
		if ("start_collect".equals(action)) {
			serviceIntent = new Intent(context, VerveSupportService.class);
			final Bundle extras = intent.getExtras();
			if (extras != null) {
				final String collectName = extras.getString(ScheduleHelper.EXTRA_COLLECT);
				if (!TextUtils.isEmpty(collectName)) {
					serviceIntent.putExtra("collect_name", collectName);
				}
			}
		}
		else if ("start_deliver".equals(action)
				|| "start_location_request".equals(action)
				|| "request_configuration".equals(action) 
				|| "geofence_query_request".equals(action) 
				|| "geofence_sort_request".equals(action)
				|| "geofence_dispatch_events_request".equals(action)) {
			serviceIntent = new Intent(context, VerveSupportService.class);
		}
		else {
			// start service
			SupportServiceUtils.startSupportService(context);
			serviceIntent = null;
		}
		if (serviceIntent != null) {
			serviceIntent.setAction(action);
			// The received action is set on the service intent, and WakeLockManager starts the
			// service instead of a direct startService call.
			WakeLockManager.instance().handleWakeLockAndStartService(context, serviceIntent);
		}
	}
}
