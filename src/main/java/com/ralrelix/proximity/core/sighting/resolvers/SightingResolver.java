package com.ralrelix.proximity.core.sighting.resolvers;

import com.ralrelix.proximity.core.sighting.Sighting;

public interface SightingResolver
{
	boolean resolve(Sighting sighting, String receiverId);
}
