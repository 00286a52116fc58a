package com.ralrelix.proximity.core.cache;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.proximity.core.sighting.Sighting;

import java.util.HashMap;
import java.util.Map;

/**
 * The sightings waiting on a transmitter lookup, one per lookup key (the latest).
 */
public final class SightingCache
{
	private final Map<String, Sighting> sightings = new HashMap<String, Sighting>();

	public synchronized boolean contains(final String key)
	{
		return sightings.containsKey(InternalUtils.normalizeKey(key));
	}

	public synchronized void put(final Sighting sighting)
	{
		sightings.put(InternalUtils.toLookupKey(sighting.getPayload()), sighting);
	}

	public synchronized Sighting get(final String key)
	{
		return sightings.get(InternalUtils.normalizeKey(key));
	}

	public synchronized void remove(final String key)
	{
		sightings.remove(InternalUtils.normalizeKey(key));
	}
}
