package com.ralrelix.dependencies;

import com.ralrelix.internal.errors.handling.RetryHandler;
import com.ralrelix.proximity.core.service.api.ProximityServiceApi;

/**
 * The proximity services the SDK set up at its start.
 */
public final class ProximityDependencies
{
	private static ProximityDependencies instance;
	private final ProximityServiceApi proximityServiceApi;
	private final RetryHandler retryHandler = new RetryHandler();

	private ProximityDependencies(final ProximityServiceApi proximityServiceApi)
	{
		this.proximityServiceApi = proximityServiceApi;
	}

	public static synchronized void initialize(final ProximityServiceApi proximityServiceApi)
	{
		instance = new ProximityDependencies(proximityServiceApi);
	}

	public static synchronized ProximityDependencies getInstance()
	{
		return instance;
	}

	public ProximityServiceApi getProximityServiceApi()
	{
		return proximityServiceApi;
	}

	public RetryHandler getRetryHandler()
	{
		return retryHandler;
	}
}
