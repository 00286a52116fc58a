package com.ralrelix.internal.places;

import com.ralrelix.protocol.ProtocolPlace;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The places of each resolved transmitter.
 */
public final class PlacesStore
{
	private final Map<String, List<ProtocolPlace>> places = new HashMap<String, List<ProtocolPlace>>();

	public synchronized void updatePlaces(final String transmitterUuid, final List<ProtocolPlace> transmitterPlaces)
	{
		places.put(transmitterUuid, transmitterPlaces);
	}

	public synchronized List<ProtocolPlace> getPlaces(final String transmitterUuid)
	{
		return places.get(transmitterUuid);
	}
}
