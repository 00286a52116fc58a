package com.ralrelix.protocol.ibeacon;

/**
 * The region (place) an iBeacon belongs to, as the proximity server sends it.
 */
public final class BeaconRegion
{
	private String uuid;
	private Integer major;
	private Integer minor;
	private String placeId;
	private String name;

	public String getPlaceId()
	{
		return placeId;
	}

	public String getName()
	{
		return name;
	}
}
