package com.ralrelix.proximity.sensor;

/**
 * Sensor readings of a sighting whose packet does not carry them in the clear (they are unmasked later, if at all).
 */
public final class SightingSensors
{
	public static final int UNKNOWN = -1;

	public static int getBatteryLevel(final String serviceId)
	{
		return UNKNOWN;
	}

	public static int getTemperature(final String serviceId)
	{
		return UNKNOWN;
	}
}
