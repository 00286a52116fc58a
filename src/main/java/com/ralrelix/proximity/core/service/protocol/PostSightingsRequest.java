package com.ralrelix.proximity.core.service.protocol;

import com.ralrelix.proximity.core.sighting.Sighting;

import java.util.List;

public final class PostSightingsRequest
{
	private String receiverUuid;
	private List<Sighting> sightings;

	public PostSightingsRequest(final String receiverUuid, final List<Sighting> sightings)
	{
		this.receiverUuid = receiverUuid;
		this.sightings = sightings;
	}
}
