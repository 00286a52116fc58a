/*
 * Builds a generation-4 sighting from a BLE advertisement with a 2-byte service UUID and exactly
 * 25 bytes of service data. The data is cut into fixed slices, and each slice becomes a hex
 * string: byte 2 is the packet version, bytes 3 to 18 the payload, and bytes 19 to 24 the masked
 * data. Battery level and temperature are looked up in SightingSensors by service id, not read
 * from the advertisement.
 */
package com.ralrelix.proximity.core.sighting.factory;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.logging.Logger;
import com.ralrelix.proximity.sensor.SightingSensors;
import com.ralrelix.proximity.core.error.ProximityErrorCode;
import com.ralrelix.proximity.core.error.SightingException;
import com.ralrelix.proximity.core.bluetooth.BluetoothAdvertisement;
import com.ralrelix.proximity.core.bluetooth.ServiceIdCodec;
import com.ralrelix.proximity.core.sighting.Sighting;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class Gen4SightingFactory implements SightingFactory
{
	private final Logger logger = InternalUtils.getLogger(Gen4SightingFactory.class.getSimpleName()); 

	@Override
	public final Sighting createSighting(BluetoothAdvertisement advData, int rssi)
	{
		byte[] uuidBytes = advData.getServiceUuid();
		byte[] serviceDataBytes = advData.getServiceData().getDataBytes();

		// Sanity check of the BLE advertisement
		if ((uuidBytes == null) || (uuidBytes.length != 2)
				|| (serviceDataBytes == null) || (serviceDataBytes.length != 25))
		{
			// Any other length is rejected, which keeps the fixed offsets below inside the array.
			throw new SightingException(
					ProximityErrorCode.PROXIMITY_INTERNAL_BLE_ADV_INVALID);
		}

		String serviceData = InternalUtils.toHexString(serviceDataBytes);
		String serviceString = ServiceIdCodec.toServiceId(InternalUtils.toHexString(uuidBytes));
		// copyOfRange excludes the end index, so this takes 16 bytes and gives a 32-character hex
		// payload; bytes 0 and 1 go into no field.
		byte[] payloadBytes = Arrays.copyOfRange(serviceDataBytes, 3, 19);
		String payloadString = InternalUtils.toHexString(payloadBytes);
		// A single byte, so the version string is always two hex characters.
		byte[] packetVersionBytes = Arrays.copyOfRange(serviceDataBytes, 2, 3);
		String packetVersionString = InternalUtils.toHexString(packetVersionBytes);
		// The last 6 bytes, giving 12 hex characters.
		byte[] maskedArrayBytes = Arrays.copyOfRange(serviceDataBytes, 19, 25);
		String maskedArrayString = InternalUtils.toHexString(maskedArrayBytes);
		
		Sighting sighting = new Sighting();
		sighting.setPayload(payloadString);
		sighting.setServiceId(serviceString);
		sighting.setDate(new Date());
		sighting.setRssi(rssi);
		sighting.setTimezone(TimeZone.getDefault().getID());
		sighting.setBatteryLevel(SightingSensors.getBatteryLevel(serviceString));
		sighting.setTemperature(SightingSensors.getTemperature(serviceString));
		// Format 4 marks this sighting as the one carrying the generation-specific version and
		// masked data set below.
		sighting.setPacketFormat((byte) 4);
		// GEN4 set the specific data
		sighting.setGen4PacketVersion(packetVersionString);
		sighting.setGen4MaskedData(maskedArrayString);
		return sighting;
	}

}
