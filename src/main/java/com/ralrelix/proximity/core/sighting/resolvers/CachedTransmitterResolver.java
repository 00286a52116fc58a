/*
 * Resolves a sighting from transmitter data already cached under the lookup key derived from its
 * payload, and returns false when nothing is cached so a later strategy can try. On a hit it
 * records the payload against the transmitter's identifier in the shared map, fills in temperature
 * and battery, marks the transmitter as a Gimbal beacon and hands both to the sighting handler.
 * When a data mask for the same key and masked data are both present, the two readings are
 * unmasked from the raw bytes; otherwise the values already on the sighting are copied.
 */
package com.ralrelix.proximity.core.sighting.resolvers;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.logging.DebugLogger;
import com.ralrelix.proximity.core.bluetooth.beacon.BeaconType;
import com.ralrelix.proximity.core.cache.DataMaskCache;
import com.ralrelix.proximity.core.cache.TransmitterCache;
import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.core.sighting.SightingHandler;
import com.ralrelix.proximity.impl.TransmitterInternal;

import java.util.Map;

public class CachedTransmitterResolver implements SightingResolver
{

	private static final DebugLogger LOG = InternalUtils.getDebugLogger(CachedTransmitterResolver.class.getSimpleName());
	private TransmitterCache transmitterCache;
	private SightingHandler sightingHandler;
	private Map<String, String> payloadsByIdentifier;

	public CachedTransmitterResolver(SightingHandler sightingHandler, TransmitterCache transmitterCache, Map<String, String> payloadsByIdentifier)
	{
		this.transmitterCache = transmitterCache;
		this.sightingHandler = sightingHandler;
		this.payloadsByIdentifier = payloadsByIdentifier;
	}

	@Override
	public final boolean resolve(Sighting sighting, String receiverId)
	{
		boolean resolved = false;
		String payload = sighting.getPayload();
		String key = InternalUtils.toLookupKey(payload);

		TransmitterInternal transmitterInternal = transmitterCache.get(key);
		if(transmitterInternal != null)
		{
			// A later sighting of the same transmitter overwrites the payload stored for its
			// identifier.
			payloadsByIdentifier.put(transmitterInternal.getIdentifier(), sighting.getPayload());

			byte[] dataMask = DataMaskCache.getInstance().getMask(key);
			if(dataMask != null && sighting.getGen4MaskedData() != null)
			{
				// unmask temperature and battery level with the cached data mask
				byte[] rawMasked = InternalUtils.toBytes(sighting.getGen4MaskedData());

				int temperatureOffset = 70;
				int temperatureIndex = 0;
				int batteryIndex = 1;

				// Each reading is mask byte XOR data byte; for example mask 0x10 and data 0x5A
				// give 0x4A, which is 74, so after the offset the temperature is 4.
				int temperature = (dataMask[temperatureIndex] ^ rawMasked[temperatureIndex]) & 0xFF;
				// Battery is the top two bits of the unmasked second byte, 0 to 3; the & 0x03
				// drops sign-extended bits, so 0xC0 shifts to -1 and masks to 3.
				int battLevel = (((dataMask[batteryIndex] ^ rawMasked[batteryIndex]) >> 6) & 0x03);

				temperature = temperature - temperatureOffset;

				sighting.setTemperature(temperature);
				sighting.setBatteryLevel(battLevel);
				transmitterInternal.setTemperature(temperature);
				transmitterInternal.setBattery(battLevel);
				transmitterInternal.setBeaconType(BeaconType.GIMBAL);
				sightingHandler.handleSighting(sighting, transmitterInternal);

				resolved = true;
			} else
			{
				transmitterInternal.setBattery(sighting.getBatteryLevel());
				transmitterInternal.setTemperature(sighting.getTemperature());
				transmitterInternal.setBeaconType(BeaconType.GIMBAL);
				sightingHandler.handleSighting(sighting, transmitterInternal);
				resolved = true;
			}
		}
		return resolved;
	}
}
