package com.ralrelix.proximity.impl;

import com.ralrelix.proximity.core.bluetooth.beacon.BeaconType;

import java.util.List;

/**
 * A resolved transmitter with the places it belongs to.
 */
public final class TransmitterInternal
{
	private String identifier;
	private String uuid;
	private String name;
	private String ownerId;
	private BeaconType beaconType;
	private List<PlaceInternal> places;
	private int battery;
	private int temperature;

	public String getIdentifier()
	{
		return identifier;
	}

	public void setIdentifier(final String identifier)
	{
		this.identifier = identifier;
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

	public void setOwnerId(final String ownerId)
	{
		this.ownerId = ownerId;
	}

	public void setBeaconType(final BeaconType beaconType)
	{
		this.beaconType = beaconType;
	}

	public List<PlaceInternal> getPlaces()
	{
		return places;
	}

	public void setPlaces(final List<PlaceInternal> places)
	{
		this.places = places;
	}

	public int getBattery()
	{
		return battery;
	}

	public void setBattery(final int battery)
	{
		this.battery = battery;
	}

	public int getTemperature()
	{
		return temperature;
	}

	public void setTemperature(final int temperature)
	{
		this.temperature = temperature;
	}
}
