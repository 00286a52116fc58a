/*
 * Builds a packet-format-3 sighting from an advertisement with a 16-byte service UUID and exactly
 * 11 bytes of service data; the whole data becomes the hex payload. Battery level and temperature
 * are looked up in SightingSensors by service id.
 */
package com.ralrelix.proximity.core.sighting.factory;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.proximity.sensor.SightingSensors;
import com.ralrelix.proximity.core.error.ProximityErrorCode;
import com.ralrelix.proximity.core.error.SightingException;
import com.ralrelix.proximity.core.bluetooth.BluetoothAdvertisement;
import com.ralrelix.proximity.core.bluetooth.ServiceIdCodec;
import com.ralrelix.proximity.core.sighting.Sighting;

import java.util.Date;
import java.util.TimeZone;

public final class UidSightingFactory implements SightingFactory
{

	@Override
	public final Sighting createSighting(BluetoothAdvertisement advData, int rssi)
	{
		byte[] uuidBytes = advData.getServiceUuid();
		byte[] serviceDataBytes = advData.getServiceData().getDataBytes();

		// Sanity check of the BLE advertisement
		if ((uuidBytes == null) || (uuidBytes.length != 16)
				|| (serviceDataBytes == null) || (serviceDataBytes.length != 11))
		{
			// Any other shape is rejected with SightingException before a Sighting is created.
			throw new SightingException(
					ProximityErrorCode.PROXIMITY_INTERNAL_BLE_ADV_INVALID);
		}

		String serviceString = ServiceIdCodec.toServiceId(InternalUtils.toHexString(uuidBytes));

		// All 11 bytes are used, giving a 22-character hex payload.
		String payload = InternalUtils.toHexString(serviceDataBytes);

		Sighting sighting = new Sighting();
		sighting.setPayload(payload);
		sighting.setServiceId(serviceString);
		sighting.setDate(new Date());
		sighting.setRssi(rssi);
		sighting.setTimezone(TimeZone.getDefault().getID());
		sighting.setBatteryLevel(SightingSensors.getBatteryLevel(serviceString));
		sighting.setTemperature(SightingSensors.getTemperature(serviceString));
		sighting.setPacketFormat((byte) 3);

		return sighting;
	}

}
