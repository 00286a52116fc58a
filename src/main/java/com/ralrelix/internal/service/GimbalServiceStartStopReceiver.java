package com.ralrelix.internal.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrelix.android.PlaceManager;

/**
 * Starts place monitoring on GIMBAL_START and stops it on GIMBAL_STOP.
 */
public final class GimbalServiceStartStopReceiver extends BroadcastReceiver
{
	public static final String ACTION_START = "GIMBAL_START";
	public static final String ACTION_STOP = "GIMBAL_STOP";

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		if(ACTION_START.equals(intent.getAction()))
		{
			PlaceManager.getInstance().startMonitoring();
		} else if(ACTION_STOP.equals(intent.getAction()))
		{
			PlaceManager.getInstance().stopMonitoring();
		}
	}
}
