package com.ralrelix.proximity.core.service.protocol;

import com.ralrelix.protocol.ProtocolPlace;
import com.ralrelix.proximity.core.sighting.Sighting;

import java.util.ArrayList;
import java.util.List;

/**
 * A transmitter as the proximity server resolves it (no places when it sends none); the sighting that asked is
 * attached here, not sent.
 */
public final class ResolveTransmittersResponse
{
	private String uuid;
	private String externalUuid;
	private String name;
	private String ownerId;
	private List<ProtocolPlace> places = new ArrayList<ProtocolPlace>();
	private List<String> lookupKeys;
	private List<String> dataMasks;
	private transient Sighting sighting;

	public String getUuid()
	{
		return uuid;
	}

	public String getExternalUuid()
	{
		return externalUuid;
	}

	public String getName()
	{
		return name;
	}

	public String getOwnerId()
	{
		return ownerId;
	}

	public List<ProtocolPlace> getPlaces()
	{
		return places;
	}

	public List<String> getLookupKeys()
	{
		return lookupKeys;
	}

	public List<String> getDataMasks()
	{
		return dataMasks;
	}

	public Sighting getSighting()
	{
		return sighting;
	}

	public void setSighting(final Sighting sighting)
	{
		this.sighting = sighting;
	}
}
