/*
 * Resolves sightings that no cached data explains by asking the proximity service for the
 * transmitter behind the payload. A sighting is claimed only when no lookup for its key is
 * pending. It is parked in the sighting cache, which marks the lookup as pending, and the request
 * is sent asynchronously. If the first call fails, the request is sent once more through the
 * alternate endpoint, and a second failure goes to the retry handler. A successful response
 * becomes a transmitter with its places and is cached under each returned lookup key with any data
 * masks. The parked sighting is then removed and handed to the sighting handler.
 */
package com.ralrelix.proximity.core.sighting.resolvers;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.internal.errors.handling.RetryHandler;
import com.ralrelix.internal.places.PlacesStore;
import com.ralrelix.logging.DebugLogger;
import com.ralrelix.logging.Logger;
import com.ralrelix.protocol.ProtocolPlace;
import com.ralrelix.proximity.ProximityCallback;
import com.ralrelix.proximity.core.bluetooth.beacon.BeaconType;
import com.ralrelix.proximity.core.cache.DataMaskCache;
import com.ralrelix.proximity.core.cache.SightingCache;
import com.ralrelix.proximity.core.cache.TransmitterCache;
import com.ralrelix.proximity.core.service.api.ProximityServiceApi;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersRequest;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersResponse;
import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.core.sighting.SightingHandler;
import com.ralrelix.proximity.impl.PlaceInternal;
import com.ralrelix.proximity.impl.TransmitterInternal;

import java.util.ArrayList;
import java.util.List;

public class RemoteTransmitterResolver implements SightingResolver
{

	private static final DebugLogger LOG = InternalUtils.getDebugLogger(RemoteTransmitterResolver.class.getName());
	private static final Logger ERROR_LOG = InternalUtils.getLogger(RemoteTransmitterResolver.class.getName());
	private SightingCache sightingCache;
	private TransmitterCache transmitterCache;
	private SightingHandler sightingHandler;
	ProximityServiceApi resolveService;
	private PlacesStore placesStore;
	private RetryHandler retryHandler;

	public RemoteTransmitterResolver(SightingHandler sightingHandler,
	                                 TransmitterCache transmitterCache,
	                                 SightingCache sightingCache,
	                                 ProximityServiceApi resolveService,
	                                 PlacesStore placesStore,
	                                 RetryHandler retryHandler)
	{
		this.sightingCache = sightingCache;
		this.transmitterCache = transmitterCache;
		this.sightingHandler = sightingHandler;

		this.resolveService = resolveService;
		this.placesStore = placesStore;
		this.retryHandler = retryHandler;
	}

	@Override
	public final boolean resolve(Sighting sighting, String receiverId)
	{
		boolean resolved = false;
		String payload = sighting.getPayload();

		String key = InternalUtils.toLookupKey(payload);

		// Returns false when a lookup is already pending; in the composite chain,
		// LocalCacheResolver has normally claimed such sightings first.
		if(!sightingCache.contains(key))
		{
			resolved = true;
			sightingCache.put(sighting);
			final ResolveTransmittersRequest request = new ResolveTransmittersRequest();
			request.setPayload(sighting.getPayload());
			request.setReceiverUuid(receiverId);
			request.setSighting(sighting);
			// The call returns before the response arrives, so resolve reports success once the
			// request is sent, not once the transmitter is known.
			resolveService.resolveTransmitters(request, new ProximityCallback()
			{

				@Override
				public final void onResult(Object arg0)
				{
					ResolveTransmittersResponse response = (ResolveTransmittersResponse) arg0;
					handleResponse(response);
				}

				@Override
				public final void onFailure(int arg0, String arg1)
				{
					// The status and message of this first failure are dropped; only the outcome
					// of the alternate call is reported further.
					ProximityCallback resolveCallback = createCallback();
					resolveService.resolveTransmittersAlt(request, resolveCallback);
				}
			});
		}
		return resolved;
	}

	/**
	 * Synchronized so that responses from the primary and alternate callbacks update the caches
	 * and notify the handler one at a time.
	 */
	synchronized final void handleResponse(ResolveTransmittersResponse response)
	{
		TransmitterInternal transmitter = new TransmitterInternal();
		transmitter.setIdentifier(response.getUuid());
		transmitter.setUuid(response.getExternalUuid());
		transmitter.setName(response.getName());
		transmitter.setOwnerId(response.getOwnerId());
		transmitter.setBeaconType(BeaconType.GIMBAL);

		List<PlaceInternal> places = new ArrayList<PlaceInternal>();
		// Beacon settings are copied only when present; otherwise those fields stay as the new
		// PlaceInternal left them.
		for(com.ralrelix.protocol.ProtocolPlace protocolPlace : response.getPlaces())
		{
			PlaceInternal placeInternal = new PlaceInternal();
			placeInternal.setId(protocolPlace.getId());
			placeInternal.setUuid(protocolPlace.getUuid());
			placeInternal.setName(protocolPlace.getName());
			if(protocolPlace.getBeaconSettings() != null)
			{
				placeInternal.setArrivalRssi(protocolPlace.getBeaconSettings().getArrivalRssi());
				placeInternal.setDepartureRssi(protocolPlace.getBeaconSettings().getDepartureRssi());
				placeInternal.setDepartureInterval(protocolPlace.getBeaconSettings().getDepartureInterval());
				placeInternal.setBackgroundDepartureInterval(protocolPlace.getBeaconSettings().getDepartureInterval());
			}
			places.add(placeInternal);
		}
		transmitter.setPlaces(places);
		Sighting sighting = response.getSighting();
		// Without at least one lookup key nothing is cached and the parked sighting stays in the
		// sighting cache, so later sightings of that payload are still treated as pending.
		if(response.getLookupKeys() != null && !response.getLookupKeys().isEmpty())
		{

			// The first key is stored in normalized form together with the first mask, in addition
			// to being stored as given in the loop below.
			String primarykey = InternalUtils.normalizeKey(response.getLookupKeys().get(0));
			transmitterCache.put(transmitter, primarykey);

			if(response.getDataMasks() != null && response.getDataMasks().size() > 0)
			{
				String dataMask = response.getDataMasks().get(0);
				DataMaskCache.getInstance().putMask(dataMask, primarykey);
			}

			int lookupSize = response.getLookupKeys().size();
			int maskSize = response.getDataMasks() != null ? response.getDataMasks().size() : 0;

			// Masks pair with keys by index; with three keys and one mask, only the first key gets
			// a mask and the other two map to the transmitter alone.
			for(int i = 0; i < lookupSize; i++)
			{
				String lookupKey = response.getLookupKeys().get(i);
				if(maskSize > i)
				{
					String dataMask = response.getDataMasks().get(i);
					DataMaskCache.getInstance().putMask(dataMask, lookupKey);
				}
				transmitterCache.put(transmitter, lookupKey);
			}

			String sightingKey = InternalUtils.toLookupKey(sighting.getPayload());
			// If the cache no longer holds a sighting for this key, places are not updated and no
			// sighting is reported.
			Sighting cachedSighting = sightingCache.get(sightingKey);
			if(cachedSighting != null)
			{
				sightingCache.remove(sightingKey);

				List<ProtocolPlace> protocolPlaces = response.getPlaces();
				if(protocolPlaces != null)
				{
					// A failure to store the places is logged and does not stop the sighting from
					// being handled.
					try
					{
						placesStore.updatePlaces(response.getUuid(), protocolPlaces);
					} catch(Exception e)
					{
						ERROR_LOG.error("Unable to update places", e);
					}
				}
				sightingHandler.handleSighting(cachedSighting, transmitter);

			}
		}
	}

	/**
	 * Status and message are not used; every failure of the alternate lookup reaches the retry
	 * handler in the same way.
	 */
	private synchronized void handleError(int status, String message)
	{
		retryHandler.handleFailure();

	}

	/**
	 * Built for the alternate request; its results go through the same handleResponse as the first
	 * call.
	 */
	protected final ProximityCallback<ResolveTransmittersResponse> createCallback()
	{
		return new ProximityCallback()
		{

			@Override
			public final void onResult(Object arg0)
			{
				ResolveTransmittersResponse response = (ResolveTransmittersResponse) arg0;
				handleResponse(response);
			}

			@Override
			public final void onFailure(int arg0, String arg1)
			{
				handleError(arg0, arg1);
			}
		};

	}
}
