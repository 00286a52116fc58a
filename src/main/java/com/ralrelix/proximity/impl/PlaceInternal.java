package com.ralrelix.proximity.impl;

/**
 * A place a transmitter belongs to, with its beacon settings.
 */
public final class PlaceInternal
{
	private String id;
	private String uuid;
	private String name;
	private Integer arrivalRssi;
	private Integer departureRssi;
	private Integer departureInterval;
	private Integer backgroundDepartureInterval;

	public String getId()
	{
		return id;
	}

	public void setId(final String id)
	{
		this.id = id;
	}

	public void setUuid(final String uuid)
	{
		this.uuid = uuid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public void setArrivalRssi(final Integer arrivalRssi)
	{
		this.arrivalRssi = arrivalRssi;
	}

	public void setDepartureRssi(final Integer departureRssi)
	{
		this.departureRssi = departureRssi;
	}

	public void setDepartureInterval(final Integer departureInterval)
	{
		this.departureInterval = departureInterval;
	}

	public void setBackgroundDepartureInterval(final Integer backgroundDepartureInterval)
	{
		this.backgroundDepartureInterval = backgroundDepartureInterval;
	}
}
