/*
 * Passes a sighting straight to the handler when it advertises the expected Bluetooth service ID,
 * with no cache or network lookup. A new transmitter is built for each sighting, using the payload
 * as its identifier and the battery and temperature already decoded on the sighting.
 */
package com.ralrelix.proximity.core.sighting.resolvers;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.logging.DebugLogger;
import com.ralrelix.proximity.core.bluetooth.BluetoothConstants;
import com.ralrelix.proximity.core.bluetooth.beacon.BeaconType;
import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.core.sighting.SightingHandler;
import com.ralrelix.proximity.impl.TransmitterInternal;

public class ServiceIdResolver implements SightingResolver
{
	private static final DebugLogger LOG = InternalUtils.getDebugLogger(ServiceIdResolver.class.getSimpleName());

	private SightingHandler sightingHandler;

	public ServiceIdResolver(SightingHandler sightingHandler)
	{
		this.sightingHandler = sightingHandler;
	}

	@Override
	public final boolean resolve(Sighting sighting, String receiverId)
	{
		boolean resolved = false;
		// if we receive a sighting for an expected device pass it through to the listener
		if(InternalUtils.formatServiceId(BluetoothConstants.SERVICE_ID).equalsIgnoreCase(sighting.getServiceId()))
		{
			TransmitterInternal transmitter = new TransmitterInternal();
			transmitter.setBattery(sighting.getBatteryLevel());
			transmitter.setIdentifier(sighting.getPayload());
			transmitter.setTemperature(sighting.getTemperature());
			transmitter.setBeaconType(BeaconType.GIMBAL);
			sightingHandler.handleSighting(sighting, transmitter);
			resolved = true;
		}
		return resolved;
	}

}
