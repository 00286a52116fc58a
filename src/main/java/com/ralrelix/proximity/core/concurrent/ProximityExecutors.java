package com.ralrelix.proximity.core.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The background thread the proximity requests run on.
 */
public final class ProximityExecutors
{
	private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

	public static Executor getExecutor()
	{
		return EXECUTOR;
	}
}
