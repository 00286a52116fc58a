package com.ralrelix.proximity.core.cache;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.proximity.impl.TransmitterInternal;

import java.util.HashMap;
import java.util.Map;

/**
 * The resolved transmitters by lookup key.
 */
public final class TransmitterCache
{
	private final Map<String, TransmitterInternal> transmitters = new HashMap<String, TransmitterInternal>();

	public synchronized TransmitterInternal get(final String key)
	{
		return transmitters.get(InternalUtils.normalizeKey(key));
	}

	public synchronized void put(final TransmitterInternal transmitter, final String key)
	{
		transmitters.put(InternalUtils.normalizeKey(key), transmitter);
	}
}
