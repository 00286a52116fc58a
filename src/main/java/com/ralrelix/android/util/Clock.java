package com.ralrelix.android.util;

import java.util.TimeZone;

/**
 * The device's clock and time zone.
 */
public class Clock
{
	public TimeZone getTimeZone()
	{
		return TimeZone.getDefault();
	}

	public long currentTimeMillis()
	{
		return System.currentTimeMillis();
	}
}
