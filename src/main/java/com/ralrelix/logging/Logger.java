package com.ralrelix.logging;

import android.util.Log;

/**
 * The SDK's logger: writes to the Android log under its name.
 */
public class Logger
{
	private final String name;

	public Logger(final String name)
	{
		this.name = name;
	}

	public final boolean isDebugEnabled()
	{
		return Log.isLoggable("Gimbal", Log.DEBUG);
	}

	/**
	 * Logs an error; each {} in the format takes the next argument, a trailing Throwable is logged with its trace.
	 */
	public final void error(final String format, final Object... args)
	{
		StringBuilder message = new StringBuilder();
		int argIndex = 0;
		int start = 0;
		int brace;
		while((brace = format.indexOf("{}", start)) >= 0 && argIndex < args.length)
		{
			message.append(format, start, brace).append(args[argIndex++]);
			start = brace + 2;
		}
		message.append(format.substring(start));
		Throwable t = args.length > argIndex && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
		Log.e(name, message.toString(), t);
	}
}
