package com.ralrelix.proximity.core.sighting;

import java.util.Date;

/**
 * One reception of a transmitter's advertisement.
 */
public final class Sighting
{
	private String payload;
	private String serviceId;
	private Date date;
	private int rssi;
	private String timezone;
	private int batteryLevel;
	private int temperature;
	private byte packetFormat;
	private String gen4PacketVersion;
	private String gen4MaskedData;
	private long sequenceNumber;
	private byte version;

	public String getPayload()
	{
		return payload;
	}

	public void setPayload(final String payload)
	{
		this.payload = payload;
	}

	public String getServiceId()
	{
		return serviceId;
	}

	public void setServiceId(final String serviceId)
	{
		this.serviceId = serviceId;
	}

	public void setDate(final Date date)
	{
		this.date = date;
	}

	public int getRssi()
	{
		return rssi;
	}

	public void setRssi(final int rssi)
	{
		this.rssi = rssi;
	}

	public void setTimezone(final String timezone)
	{
		this.timezone = timezone;
	}

	public int getBatteryLevel()
	{
		return batteryLevel;
	}

	public void setBatteryLevel(final int batteryLevel)
	{
		this.batteryLevel = batteryLevel;
	}

	public int getTemperature()
	{
		return temperature;
	}

	public void setTemperature(final int temperature)
	{
		this.temperature = temperature;
	}

	public byte getPacketFormat()
	{
		return packetFormat;
	}

	public void setPacketFormat(final byte packetFormat)
	{
		this.packetFormat = packetFormat;
	}

	public void setGen4PacketVersion(final String gen4PacketVersion)
	{
		this.gen4PacketVersion = gen4PacketVersion;
	}

	public String getGen4MaskedData()
	{
		return gen4MaskedData;
	}

	public void setGen4MaskedData(final String gen4MaskedData)
	{
		this.gen4MaskedData = gen4MaskedData;
	}

	public void setSequenceNumber(final long sequenceNumber)
	{
		this.sequenceNumber = sequenceNumber;
	}

	public void setVersion(final byte version)
	{
		this.version = version;
	}

	@Override
	public String toString()
	{
		return payload + "@" + serviceId;
	}
}
