package com.ralrelix.logging;

/**
 * The SDK's logger for debug traces.
 */
public class DebugLogger extends Logger
{
	public DebugLogger(final String name)
	{
		super(name);
	}
}
