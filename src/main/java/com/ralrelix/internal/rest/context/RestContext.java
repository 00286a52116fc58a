package com.ralrelix.internal.rest.context;

import com.ralrelix.internal.rest.client.RestClient;

public final class RestContext
{
	private final RestClient client;

	public RestContext(final RestClient client)
	{
		this.client = client;
	}

	public RestClient getClient()
	{
		return client;
	}
}
