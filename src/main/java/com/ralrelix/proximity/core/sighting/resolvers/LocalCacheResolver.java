/*
 * Claims a sighting whose lookup key is already in the sighting cache by storing it there, instead
 * of resolving it directly.
 */
package com.ralrelix.proximity.core.sighting.resolvers;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.logging.DebugLogger;
import com.ralrelix.proximity.core.cache.SightingCache;
import com.ralrelix.proximity.core.sighting.Sighting;

public class LocalCacheResolver implements SightingResolver
{

	private static final DebugLogger LOG = InternalUtils.getDebugLogger(LocalCacheResolver.class.getName());
	private SightingCache sightingCache;

	public LocalCacheResolver(SightingCache sightingCache)
	{
		this.sightingCache = sightingCache;
	}

	@Override
	public final boolean resolve(Sighting sighting, String receiverId)
	{
		boolean resolved = false;
		String payload = sighting.getPayload();
		String key = InternalUtils.toLookupKey(payload);
		// Entries appear here when RemoteTransmitterResolver starts a lookup and are removed when
		// its response is handled.
		if(sightingCache.contains(key))
		{
			// a lookup for this payload is already pending, keep the sighting until it resolves
			sightingCache.put(sighting);
			resolved = true;
		}
		return resolved;
	}

}
