/*
 * Builds a packet-format-2 sighting from the raw service data bytes, decoding temperature and
 * battery level from the data itself. The service id and RSSI are set before the length check, but
 * a failed check throws and the sighting is dropped.
 */
package com.ralrelix.proximity.core.sighting.factory;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.proximity.core.error.ProximityErrorCode;
import com.ralrelix.proximity.core.error.SightingException;
import com.ralrelix.proximity.core.bluetooth.BluetoothAdvertisement;
import com.ralrelix.proximity.core.bluetooth.ServiceIdCodec;
import com.ralrelix.proximity.core.sighting.Sighting;

import java.util.Arrays;
import java.util.Date;

public final class ServiceDataSightingFactory implements SightingFactory
{

	@Override
	public final Sighting createSighting(BluetoothAdvertisement advData, int rssi)
	{
		String serviceUUID = InternalUtils
				.toHexString(advData.getServiceUuid());
		String serviceString = ServiceIdCodec.toServiceId(serviceUUID);
		Sighting sighting = new Sighting();
		sighting.setSequenceNumber(0L);
		sighting.setVersion((byte) 0);
		sighting.setServiceId(serviceString);
		sighting.setRssi(rssi);
		byte[] serviceDataBytes = advData.getServiceData().getRawBytes();

		// Sanity check of the BLE advertisement
		if ((serviceDataBytes == null) || (serviceDataBytes.length < 7))
		{
			// At least 7 bytes are needed because index 6 is read; any bytes beyond that are
			// ignored.
			throw new SightingException(
					ProximityErrorCode.PROXIMITY_INTERNAL_BLE_ADV_INVALID);
		}

		// Bytes 2 to 4 form the payload, which is 6 hex characters.
		byte[] payloadBytes = Arrays.copyOfRange(serviceDataBytes, 2, 5);
		byte rawTemperature = serviceDataBytes[5];
		// The byte is read as unsigned and offset by 70: for example 0x5A (90) gives 20, and 0x14
		// (20) gives -50.
		byte temperature = (byte) ((rawTemperature & 0x00FF) - 70);
		byte rawBatteryLevel = serviceDataBytes[6];
		// Only the top two bits remain, so the level is 0 to 3: for example 0xC5 (197) shifted
		// right by 6 gives 3.
		byte batteryLevel = (byte) ((rawBatteryLevel & 0x00FF) >> 6);

		sighting.setTemperature(temperature);
		sighting.setBatteryLevel(batteryLevel);
		sighting.setPayload(InternalUtils
				.toHexString(payloadBytes));
		sighting.setDate(new Date());
		sighting.setPacketFormat((byte) 2);
		return sighting;
	}

}
