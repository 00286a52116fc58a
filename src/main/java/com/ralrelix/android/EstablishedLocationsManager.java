package com.ralrelix.android;

import java.util.ArrayList;
import java.util.List;

/**
 * The established locations learnt while place monitoring runs. This SDK part learns none from location yet.
 */
public final class EstablishedLocationsManager
{
	private static final EstablishedLocationsManager INSTANCE = new EstablishedLocationsManager();
	private final List<EstablishedLocation> establishedLocations = new ArrayList<EstablishedLocation>();

	public static EstablishedLocationsManager getInstance()
	{
		return INSTANCE;
	}

	public boolean isMonitoring()
	{
		return PlaceManager.getInstance().isMonitoring();
	}

	public synchronized List<EstablishedLocation> getEstablishedLocations()
	{
		return new ArrayList<EstablishedLocation>(establishedLocations);
	}
}
