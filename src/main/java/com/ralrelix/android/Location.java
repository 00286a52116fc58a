package com.ralrelix.android;

public final class Location
{
	private final double latitude;
	private final double longitude;

	public Location(final double latitude, final double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}
}
