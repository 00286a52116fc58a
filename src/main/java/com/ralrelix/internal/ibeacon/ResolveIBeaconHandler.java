package com.ralrelix.internal.ibeacon;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.network.HttpTransport;
import com.ralrelix.internal.persistance.PersistenceStore;
import com.ralrelix.internal.places.PlacesManager;
import com.ralrelix.internal.rest.client.RestClient;
import com.ralrelix.protocol.ibeacon.BeaconRegion;
import com.ralrelix.proximity.ProximityCallback;
import com.ralrelix.proximity.core.service.handler.RequestHandler;
import com.ralrelix.proximity.core.service.protocol.ResolveIBeaconRequest;

import java.util.Arrays;
import java.util.List;

public final class ResolveIBeaconHandler extends RequestHandler<ResolveIBeaconRequest, List<BeaconRegion>>
{
	private final String appId;

	public ResolveIBeaconHandler(final RestClient restClient, final PersistenceStore persistence, final String appId, final PlacesManager places)
	{
		super(restClient);
		this.appId = appId;
	}

	@Override
	public void handle(final ResolveIBeaconRequest request, final ProximityCallback<List<BeaconRegion>> callback, final HttpTransport transport, final JsonMapper jsonMapper)
	{
		String url = restClient.getResolveIBeaconUrl(request.getUuid(), request.getMajor(), request.getMinor(), appId);
		callback.onSuccess(Arrays.asList(jsonMapper.readValue(BeaconRegion[].class, transport.get(url).getBody())));
	}
}
