/*
 * Resolves a transmitter payload through the primary endpoint, with a GET URL built from the
 * payload. On success the JSON body is parsed into a ResolveTransmittersResponse that carries the
 * original sighting. Failures use the fixed code 100, and the HTTP status goes into the message
 * instead.
 */
package com.ralrelix.proximity.core.service.handler;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.network.HttpResponse;
import com.ralrelix.internal.network.HttpTransport;
import com.ralrelix.internal.rest.client.RestClient;
import com.ralrelix.logging.Logger;
import com.ralrelix.proximity.ProximityCallback;
import com.ralrelix.proximity.core.bluetooth.BluetoothConstants;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersRequest;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersResponse;

public class ResolveTransmittersHandler extends RequestHandler<ResolveTransmittersRequest, ResolveTransmittersResponse>
{

    private static final Logger logger = InternalUtils.getLogger(ResolveTransmittersHandler.class.getName());

    public ResolveTransmittersHandler(RestClient restClient)
    {
        super(restClient);
    }

    @Override
    public final void handle(final ResolveTransmittersRequest resolveTransmittersRequest, final ProximityCallback<ResolveTransmittersResponse> resolveTransmittersResponseCallback, HttpTransport mobileTransportVariant, JsonMapper jsonMapper)
    {
    	HttpResponse resultData;
    	// The comparison result is not used
    	resolveTransmittersRequest.getSighting().getServiceId().equals(BluetoothConstants.FMNL_SERVICE_ID);

    	String url = restClient.getResolveTransmittersUrl(resolveTransmittersRequest.getPayload());

        // Outside the try, so transport exceptions go to RequestHandler.submit rather than to the
        // code 100 path below.
        resultData = mobileTransportVariant.get(url);
        
        try
        {
            if (resultData.isSuccessful())
            {
            	ResolveTransmittersResponse response = jsonMapper.readValue(ResolveTransmittersResponse.class, resultData.getBody());
                response.setSighting(resolveTransmittersRequest.getSighting());
                resolveTransmittersResponseCallback.onSuccess(response);

                if (logger.isDebugEnabled())
                {
                    resultData.getStatusCode();
                    JsonMapper.toString(response, 4);
                }
            } else
            {
                // Example: a 503 response produces onError(100, "HTTP status 503").
                resolveTransmittersResponseCallback.onError(100, "HTTP status " + resultData.getStatusCode());
            }
        }
        catch (Exception exception)
        {
            // Parsing failures and exceptions thrown by onSuccess end here with code 100.
            resolveTransmittersResponseCallback.onError(100, exception.getLocalizedMessage());
            exception.printStackTrace();
        }
    }
}
