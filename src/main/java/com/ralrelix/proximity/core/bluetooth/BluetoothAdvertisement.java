package com.ralrelix.proximity.core.bluetooth;

import java.util.Arrays;

/**
 * A BLE scan record read into its service UUID (AD types 0x02/0x03 16-bit, 0x06/0x07 128-bit, sent
 * least significant byte first) and its service data (the first AD structure of type 0x16, 0x21 or 0xFF).
 */
public final class BluetoothAdvertisement
{
	private byte[] serviceUuid;
	private ServiceData serviceData = new ServiceData(null, null);

	public BluetoothAdvertisement(final byte[] scanRecord)
	{
		int i = 0;
		// a structure needs its length and type bytes: a lone length byte at the end is not read
		while(i + 1 < scanRecord.length && scanRecord[i] != 0)
		{
			int length = scanRecord[i] & 0xFF;
			int end = Math.min(i + 1 + length, scanRecord.length);
			int type = scanRecord[i + 1] & 0xFF;
			byte[] data = Arrays.copyOfRange(scanRecord, i + 2, end);
			if(serviceUuid == null && (type == 0x02 || type == 0x03 || type == 0x06 || type == 0x07))
			{
				int size = type < 0x06 ? 2 : 16;
				serviceUuid = new byte[Math.min(size, data.length)];
				for(int j = 0; j < serviceUuid.length; j++)
				{
					serviceUuid[j] = data[serviceUuid.length - 1 - j];
				}
			} else if(serviceData.data == null && (type == 0x16 || type == 0x21 || type == 0xFF))
			{
				serviceData = new ServiceData(data, Arrays.copyOfRange(scanRecord, i, end));
			}
			i = end;
		}
	}

	public byte[] getServiceUuid()
	{
		return serviceUuid;
	}

	public ServiceData getServiceData()
	{
		return serviceData;
	}

	public static final class ServiceData
	{
		private final byte[] data;
		private final byte[] raw;

		ServiceData(final byte[] data, final byte[] raw)
		{
			this.data = data;
			this.raw = raw;
		}

		/** The AD structure's data. */
		public byte[] getDataBytes()
		{
			return data;
		}

		/** The whole AD structure: length, type and data. */
		public byte[] getRawBytes()
		{
			return raw;
		}
	}
}
