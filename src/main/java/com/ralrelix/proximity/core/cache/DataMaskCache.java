package com.ralrelix.proximity.core.cache;

import com.ralrelix.internal.InternalUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The data masks that unmask a Gen4 transmitter's temperature and battery, by lookup key.
 */
public final class DataMaskCache
{
	private static final DataMaskCache INSTANCE = new DataMaskCache();
	private final Map<String, byte[]> masks = new HashMap<String, byte[]>();

	public static DataMaskCache getInstance()
	{
		return INSTANCE;
	}

	public synchronized void putMask(final String hexMask, final String key)
	{
		masks.put(InternalUtils.normalizeKey(key), InternalUtils.toBytes(hexMask));
	}

	public synchronized byte[] getMask(final String key)
	{
		return masks.get(InternalUtils.normalizeKey(key));
	}
}
