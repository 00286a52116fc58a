package com.ralrelix.internal;

import android.content.Context;

import com.ralrelix.dependencies.ProximityDependencies;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.network.UrlConnectionTransport;
import com.ralrelix.internal.persistance.PersistenceStore;
import com.ralrelix.internal.places.PlacesManager;
import com.ralrelix.internal.rest.client.RestClient;
import com.ralrelix.internal.rest.context.RestContext;
import com.ralrelix.proximity.core.service.api.ProximityServiceApi;

/**
 * The SDK's internals, built when the application sets its API key.
 */
public final class SdkInternal
{
	private static SdkInternal instance;
	private final PersistenceStore persistence;
	private final RestContext restContext;

	private SdkInternal(final Context context, final String apiKey)
	{
		persistence = new PersistenceStore(context.getSharedPreferences("GimbalPrefs", Context.MODE_PRIVATE));
		JsonMapper jsonMapper = new JsonMapper();
		UrlConnectionTransport transport = new UrlConnectionTransport();
		RestClient restClient = new RestClient(transport, jsonMapper);
		restContext = new RestContext(restClient);
		ProximityDependencies.initialize(new ProximityServiceApi(transport, restClient, jsonMapper, persistence, apiKey, new PlacesManager()));
	}

	public static synchronized void initialize(final Context context, final String apiKey)
	{
		instance = new SdkInternal(context, apiKey);
	}

	public static synchronized SdkInternal getInstance()
	{
		return instance;
	}

	public PersistenceStore getPersistence()
	{
		return persistence;
	}

	public RestContext getRestContext()
	{
		return restContext;
	}
}
