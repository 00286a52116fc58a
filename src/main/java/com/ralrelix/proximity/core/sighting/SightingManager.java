package com.ralrelix.proximity.core.sighting;

import com.ralrelix.dependencies.ProximityDependencies;
import com.ralrelix.internal.InternalUtils;
import com.ralrelix.logging.Logger;
import com.ralrelix.proximity.ProximityCallback;
import com.ralrelix.proximity.core.bluetooth.BleScanner;
import com.ralrelix.proximity.core.bluetooth.BluetoothAdvertisement;
import com.ralrelix.proximity.core.cache.SightingCache;
import com.ralrelix.proximity.core.cache.TransmitterCache;
import com.ralrelix.proximity.core.error.SightingException;
import com.ralrelix.proximity.core.service.protocol.EmptyResponse;
import com.ralrelix.proximity.core.service.protocol.PostSightingsRequest;
import com.ralrelix.proximity.core.sighting.factory.Gen4SightingFactory;
import com.ralrelix.proximity.core.sighting.factory.ServiceDataSightingFactory;
import com.ralrelix.proximity.core.sighting.factory.SightingFactory;
import com.ralrelix.proximity.core.sighting.factory.UidSightingFactory;
import com.ralrelix.proximity.core.sighting.resolvers.CompositeSightingResolver;
import com.ralrelix.proximity.core.sighting.resolvers.SightingResolver;
import com.ralrelix.proximity.impl.TransmitterInternal;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns scanned advertisements into sightings (the factory by the advertisement's format), resolves them to
 * transmitters and uploads each resolved sighting.
 */
public final class SightingManager implements SightingHandler, BleScanner.Listener
{
	private static final Logger LOG = InternalUtils.getLogger(SightingManager.class.getSimpleName());
	private final String receiverId;
	private final SightingResolver resolver;

	public SightingManager(final String receiverId)
	{
		this.receiverId = receiverId;
		resolver = new CompositeSightingResolver(this, new TransmitterCache(), new SightingCache(), new ConcurrentHashMap<String, String>());
	}

	@Override
	public void onAdvertisement(final byte[] scanRecord, final int rssi)
	{
		BluetoothAdvertisement advertisement = new BluetoothAdvertisement(scanRecord);
		if(advertisement.getServiceUuid() == null)
		{
			return;
		}
		try
		{
			resolver.resolve(factoryFor(advertisement).createSighting(advertisement, rssi), receiverId);
		} catch(SightingException e)
		{
			LOG.error("Invalid advertisement: {}", e.getMessage());
		}
	}

	private static SightingFactory factoryFor(final BluetoothAdvertisement advertisement)
	{
		byte[] data = advertisement.getServiceData().getDataBytes();
		if(advertisement.getServiceUuid().length == 16)
		{
			return new UidSightingFactory();
		}
		return data != null && data.length == 25 ? new Gen4SightingFactory() : new ServiceDataSightingFactory();
	}

	@Override
	public void handleSighting(final Sighting sighting, final TransmitterInternal transmitter)
	{
		ProximityDependencies.getInstance().getProximityServiceApi().postSightings(
				new PostSightingsRequest(receiverId, Collections.singletonList(sighting)), new ProximityCallback<EmptyResponse>()
				{
					@Override
					public void onFailure(final int code, final String message)
					{
						LOG.error("Sighting upload failed: {} {}", code, message);
					}
				});
	}
}
