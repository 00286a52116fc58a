/*
 * Runs a fixed chain of resolvers over each sighting, stops at the first one that claims it, and
 * logs an error if none does. The constructor builds the chain. It passes the same sighting cache,
 * transmitter cache and identifier-to-payload map to each strategy that uses them. As a result, a
 * transmitter stored by the remote lookup is what the cached-transmitter step finds on later
 * sightings.
 */
package com.ralrelix.proximity.core.sighting.resolvers;

import com.ralrelix.dependencies.ProximityDependencies;
import com.ralrelix.internal.InternalRegistry;
import com.ralrelix.internal.InternalUtils;
import com.ralrelix.logging.Logger;
import com.ralrelix.proximity.core.cache.SightingCache;
import com.ralrelix.proximity.core.cache.TransmitterCache;
import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.core.sighting.SightingHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompositeSightingResolver implements SightingResolver
{

	private static final Logger LOG = InternalUtils.getLogger(CompositeSightingResolver.class.getSimpleName());
	private SightingCache sightingCache;
	private TransmitterCache transmitterCache;
	private Map<String, String> payloadsByIdentifier = null;
	private List<SightingResolver> strategies;

	public CompositeSightingResolver(SightingHandler sightingManager, TransmitterCache transmitterCache, SightingCache sightingCache, Map<String, String> payloadsByIdentifier)
	{
		this.sightingCache = sightingCache;
		this.transmitterCache = transmitterCache;
		this.payloadsByIdentifier = payloadsByIdentifier;

		// we add the strategies in the order we want them executed
		this.strategies = new ArrayList<SightingResolver>();
		// Pending lookups are checked first so that repeat sightings wait on the request already
		// sent instead of starting another one.
		strategies.add(new LocalCacheResolver(sightingCache));
		strategies.add(new ServiceIdResolver(sightingManager));
		strategies.add(new CachedTransmitterResolver(sightingManager, transmitterCache, payloadsByIdentifier));
		// The remote step is last because it claims every sighting whose key is not pending and
		// starts a network lookup for it.
		strategies.add(new RemoteTransmitterResolver(sightingManager, transmitterCache, sightingCache, ProximityDependencies.getInstance().getProximityServiceApi(), InternalRegistry.getInstance().getPlacesStore(), ProximityDependencies.getInstance().getRetryHandler()));
	}

	@Override
	public final boolean resolve(Sighting sighting, String receiverId)
	{
		if(strategies != null && !strategies.isEmpty())
		{
			for(SightingResolver resolver : strategies)
			{
				if(resolver.resolve(sighting, receiverId))
				{
					return true;
				}
			}
		}
		LOG.error("No resolver strategy resolved sighting [{}] with uuid [{}]", sighting, receiverId);
		return false;
	}

}
