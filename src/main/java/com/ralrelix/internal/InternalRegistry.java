package com.ralrelix.internal;

import com.ralrelix.internal.places.PlacesStore;

public final class InternalRegistry
{
	private static final InternalRegistry INSTANCE = new InternalRegistry();
	private final PlacesStore placesStore = new PlacesStore();

	public static InternalRegistry getInstance()
	{
		return INSTANCE;
	}

	public PlacesStore getPlacesStore()
	{
		return placesStore;
	}
}
