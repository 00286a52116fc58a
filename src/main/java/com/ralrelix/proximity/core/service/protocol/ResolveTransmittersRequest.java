package com.ralrelix.proximity.core.service.protocol;

import com.ralrelix.proximity.core.sighting.Sighting;

public final class ResolveTransmittersRequest
{
	private String payload;
	private String receiverUuid;
	private Sighting sighting;

	public String getPayload()
	{
		return payload;
	}

	public void setPayload(final String payload)
	{
		this.payload = payload;
	}

	public void setReceiverUuid(final String receiverUuid)
	{
		this.receiverUuid = receiverUuid;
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
