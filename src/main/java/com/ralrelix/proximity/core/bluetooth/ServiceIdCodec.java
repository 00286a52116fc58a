package com.ralrelix.proximity.core.bluetooth;

import java.util.Locale;

/**
 * Turns a service UUID in hex (16-bit or 128-bit) into its 128-bit dashed form.
 */
public final class ServiceIdCodec
{
	private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805F9B34FB";

	public static String toServiceId(final String hex)
	{
		String id = hex.toUpperCase(Locale.US);
		if(id.length() == 4)
		{
			return "0000" + id + BASE_UUID_TAIL;
		}
		if(id.length() == 32)
		{
			return id.substring(0, 8) + "-" + id.substring(8, 12) + "-" + id.substring(12, 16) + "-" + id.substring(16, 20) + "-" + id.substring(20);
		}
		return id;
	}
}
