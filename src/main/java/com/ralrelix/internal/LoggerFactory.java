package com.ralrelix.internal;

import com.ralrelix.logging.Logger;

public final class LoggerFactory
{
	public static Logger getLogger(final String name)
	{
		return new Logger(name);
	}
}
