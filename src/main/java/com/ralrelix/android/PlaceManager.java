package com.ralrelix.android;

import com.ralrelix.internal.SdkInternal;
import com.ralrelix.proximity.core.bluetooth.BleScanner;
import com.ralrelix.proximity.core.sighting.SightingManager;

/**
 * Place monitoring: while it runs, the BLE scanner's advertisements become sightings that are resolved and uploaded.
 */
public final class PlaceManager
{
	private static final PlaceManager INSTANCE = new PlaceManager();
	private SightingManager sightingManager;

	public static PlaceManager getInstance()
	{
		return INSTANCE;
	}

	public synchronized boolean isMonitoring()
	{
		return sightingManager != null;
	}

	public synchronized void startMonitoring()
	{
		if(sightingManager == null)
		{
			sightingManager = new SightingManager(SdkInternal.getInstance().getPersistence().getReceiverId());
			BleScanner.getInstance().startScan(sightingManager);
		}
	}

	public synchronized void stopMonitoring()
	{
		if(sightingManager != null)
		{
			BleScanner.getInstance().stopScan();
			sightingManager = null;
		}
	}
}
