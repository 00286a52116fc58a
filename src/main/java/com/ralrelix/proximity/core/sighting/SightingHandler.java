package com.ralrelix.proximity.core.sighting;

import com.ralrelix.proximity.impl.TransmitterInternal;

public interface SightingHandler
{
	void handleSighting(Sighting sighting, TransmitterInternal transmitter);
}
