package com.ralrelix.proximity.core.sighting;

import com.ralrelix.android.Place;
import com.ralrelix.android.Visit;
import com.ralrelix.dependencies.ProximityDependencies;
import com.ralrelix.internal.ApplicationInterface;
import com.ralrelix.internal.InternalUtils;
import com.ralrelix.internal.SdkInternal;
import com.ralrelix.internal.experience.ActionImpl;
import com.ralrelix.internal.experience.action.ExperienceActionHandler;
import com.ralrelix.internal.experience.event.ForegroundBehaviourHandler;
import com.ralrelix.internal.experience.resolve.ExperienceManager;
import com.ralrelix.internal.experience.resolve.ResolvedExperience;
import com.ralrelix.internal.ibeacon.PostiBeaconSightingsRequest;
import com.ralrelix.logging.Logger;
import com.ralrelix.proximity.ProximityCallback;
import com.ralrelix.proximity.core.bluetooth.BleScanner;
import com.ralrelix.proximity.core.bluetooth.BluetoothAdvertisement;
import com.ralrelix.proximity.core.bluetooth.ServiceIdCodec;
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
import com.ralrelix.protocol.ibeacon.BeaconRegion;
import com.ralrelix.proximity.core.service.api.ProximityServiceApi;
import com.ralrelix.proximity.impl.PlaceInternal;
import com.ralrelix.proximity.impl.TransmitterInternal;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns scanned advertisements into sightings (the factory by the advertisement's format), resolves them to
 * transmitters and uploads each resolved sighting; the first sighting at a place starts a visit, whose experience
 * is resolved and dispatched. iBeacon advertisements are resolved to their regions and uploaded when they have one.
 */
public final class SightingManager implements SightingHandler, BleScanner.Listener
{
	private static final Logger LOG = InternalUtils.getLogger(SightingManager.class.getSimpleName());
	private final String receiverId;
	private final SightingResolver resolver;
	private final Set<String> visitedPlaces = Collections.synchronizedSet(new HashSet<String>());
	private final ForegroundBehaviourHandler foregroundHandler = new ForegroundBehaviourHandler(new ExperienceActionHandler(ApplicationInterface.getContext()));

	public SightingManager(final String receiverId)
	{
		this.receiverId = receiverId;
		resolver = new CompositeSightingResolver(this, new TransmitterCache(), new SightingCache(), new ConcurrentHashMap<String, String>());
	}

	@Override
	public void onAdvertisement(final byte[] scanRecord, final int rssi)
	{
		BluetoothAdvertisement advertisement = new BluetoothAdvertisement(scanRecord);
		byte[] data = advertisement.getServiceData().getDataBytes();
		if(data != null && data.length == 25 && data[0] == 0x4C && data[1] == 0x00 && data[2] == 0x02 && data[3] == 0x15)
		{
			handleIBeacon(ServiceIdCodec.toServiceId(InternalUtils.toHexString(Arrays.copyOfRange(data, 4, 20))),
					((data[20] & 0xFF) << 8) | (data[21] & 0xFF), ((data[22] & 0xFF) << 8) | (data[23] & 0xFF), rssi);
			return;
		}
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

	private void handleIBeacon(final String uuid, final int major, final int minor, final int rssi)
	{
		final ProximityServiceApi api = ProximityDependencies.getInstance().getProximityServiceApi();
		api.resolveIBeacon(uuid, major, minor, new ProximityCallback<List<BeaconRegion>>()
		{
			@Override
			public void onResult(final List<BeaconRegion> regions)
			{
				if(!regions.isEmpty())
				{
					PostiBeaconSightingsRequest.IBeaconSighting sighting = new PostiBeaconSightingsRequest.IBeaconSighting(uuid, major, minor, rssi, new Date());
					api.postIBeaconSightings(new PostiBeaconSightingsRequest(receiverId, Collections.singletonList(sighting)), new ProximityCallback<EmptyResponse>()
					{
					});
				}
			}
		});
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
		if(transmitter.getPlaces() != null)
		{
			for(PlaceInternal place : transmitter.getPlaces())
			{
				if(visitedPlaces.add(place.getId()))
				{
					startVisit(new Place(place.getId(), place.getName()));
				}
			}
		}
	}

	private void startVisit(final Place place)
	{
		Visit visit = new Visit(place, UUID.randomUUID().toString(), System.currentTimeMillis(), 0);
		SdkInternal.getInstance().getPersistence().setVisitId(visit.getVisitID());
		ExperienceManager.getInstance().getResolver().resolve(visit, receiverId, Collections.<String>emptySet(), new ProximityCallback<ResolvedExperience>()
		{
			@Override
			public void onSuccess(final ResolvedExperience experience)
			{
				for(ActionImpl action : experience.getActions())
				{
					foregroundHandler.dispatchForeground(action);
				}
			}
		});
	}
}
