/*
 * Sends sightings to the server: the request is serialized to JSON and POSTed to the sightings
 * URL, and the outcome is reported through the callback. A success status leads to onSuccess with
 * the body parsed as an EmptyResponse. Any other status forwards the server's status code and
 * message to onError.
 */
package com.ralrelix.proximity.core.service.handler;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.network.HttpResponse;
import com.ralrelix.internal.network.HttpTransport;
import com.ralrelix.internal.rest.client.RestClient;
import com.ralrelix.logging.Logger;
import com.ralrelix.proximity.ProximityCallback;
import com.ralrelix.proximity.core.service.protocol.EmptyResponse;
import com.ralrelix.proximity.core.service.protocol.PostSightingsRequest;

import java.util.HashMap;

public class PostSightingsHandler extends RequestHandler<PostSightingsRequest, EmptyResponse>
{
    private static final Logger logger = InternalUtils.getLogger(PostSightingsHandler.class.getName());

	public PostSightingsHandler(RestClient restClient)
    {
        super(restClient);
    }

    @Override
    public final void handle(PostSightingsRequest postSightingsRequest, ProximityCallback<EmptyResponse> proximityCallback, HttpTransport transport, JsonMapper jsonMapper)
    {
        String url = restClient.getSightingsUrl();

        if (logger.isDebugEnabled())
            JsonMapper.toString(postSightingsRequest, 4);

        try
        {
        	// Request headers
        	HashMap<String, String> requestProperties = new HashMap<String, String>();
        	// Only the content type header is sent, declaring the body as JSON.
        	requestProperties.put(HttpTransport.HEADER_CONTENT_TYPE, HttpTransport.CONTENT_TYPE_JSON);
        	
            String jsonSigntings = jsonMapper.writeValueAsString(postSightingsRequest);
            
            HttpResponse resultData = transport.post(url, jsonSigntings, requestProperties);
            
            if (resultData.isSuccessful())
            {
            	// The body is parsed before onSuccess runs, so a body that fails to parse ends in
            	// the catch below with code 100 instead of a success.
            	proximityCallback.onSuccess(jsonMapper.readValue(EmptyResponse.class, resultData.getBody()));
            	resultData.getStatusCode();
            }
            else
            {
            	resultData.getStatusCode();
            	resultData.getMessage();
        		proximityCallback.onError(resultData.getStatusCode(), resultData.getMessage());
            }
        }
        catch (Exception e)
        {
            e.getMessage();

            // Exceptions from serialization, the POST, parsing or the success callback all land
            // here with code 100. Because they are caught, handle returns normally, and
            // RequestHandler.submit adds no incomplete error unless onError itself throws.
            proximityCallback.onError(100, e.getLocalizedMessage());
        }
    }
}
