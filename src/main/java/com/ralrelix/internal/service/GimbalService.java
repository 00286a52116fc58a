package com.ralrelix.internal.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrelix.android.PlaceManager;

/**
 * Keeps place monitoring running while the service is started.
 */
public final class GimbalService extends Service
{
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		PlaceManager.getInstance().startMonitoring();
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		PlaceManager.getInstance().stopMonitoring();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(final Intent intent)
	{
		return null;
	}
}
