package com.ralrelix.internal.ibeacon;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.network.HttpTransport;
import com.ralrelix.internal.rest.client.RestClient;
import com.ralrelix.proximity.ProximityCallback;
import com.ralrelix.proximity.core.service.handler.RequestHandler;
import com.ralrelix.proximity.core.service.protocol.EmptyResponse;

import java.util.HashMap;
import java.util.Map;

public final class PostIBeaconSightingsHandler extends RequestHandler<PostiBeaconSightingsRequest, EmptyResponse>
{
	public PostIBeaconSightingsHandler(final RestClient restClient)
	{
		super(restClient);
	}

	@Override
	public void handle(final PostiBeaconSightingsRequest request, final ProximityCallback<EmptyResponse> callback, final HttpTransport transport, final JsonMapper jsonMapper)
	{
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(HttpTransport.HEADER_CONTENT_TYPE, HttpTransport.CONTENT_TYPE_JSON);
		String body = transport.post(restClient.getIBeaconSightingsUrl(), jsonMapper.writeValueAsString(request), headers).getBody();
		callback.onSuccess(jsonMapper.readValue(EmptyResponse.class, body));
	}
}
