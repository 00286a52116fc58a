package com.ralrelix.internal;

import com.ralrelix.logging.DebugLogger;
import com.ralrelix.logging.Logger;
import com.ralrelix.proximity.core.bluetooth.ServiceIdCodec;

import java.util.Locale;

public final class InternalUtils
{
	public static Logger getLogger(final String name)
	{
		return new Logger(name);
	}

	public static DebugLogger getDebugLogger(final String name)
	{
		return new DebugLogger(name);
	}

	public static String toHexString(final byte[] bytes)
	{
		if(bytes == null)
		{
			return null;
		}
		StringBuilder hex = new StringBuilder();
		for(byte b : bytes)
		{
			hex.append(String.format(Locale.US, "%02X", b & 0xFF));
		}
		return hex.toString();
	}

	public static byte[] toBytes(final String hex)
	{
		if(hex == null)
		{
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for(int i = 0; i < bytes.length; i++)
		{
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * The key a sighting's payload is cached and looked up under.
	 */
	public static String toLookupKey(final String payload)
	{
		return normalizeKey(payload);
	}

	/**
	 * A lookup key sent by the server, in the form {@link #toLookupKey(String)} gives.
	 */
	public static String normalizeKey(final String key)
	{
		return key == null ? null : key.replace("-", "").toUpperCase(Locale.US);
	}

	public static String formatServiceId(final String serviceId)
	{
		return ServiceIdCodec.toServiceId(serviceId.replace("-", ""));
	}
}
