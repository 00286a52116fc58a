/*
 * Resolves a transmitter payload through the fallback endpoint: it builds a GET URL from the
 * request's payload, fetches it and maps the JSON body into a ResolveTransmittersResponse. On
 * success the original sighting is attached to the response before onSuccess. A non-success status
 * is passed to onError as the error code, with a fixed message.
 */
package com.ralrelix.proximity.core.service.handler;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.network.HttpResponse;
import com.ralrelix.internal.network.HttpTransport;
import com.ralrelix.internal.rest.client.RestClient;
import com.ralrelix.logging.Logger;
import com.ralrelix.proximity.ProximityCallback;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersRequest;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersResponse;

public final class ResolveTransmittersFallbackHandler extends RequestHandler<ResolveTransmittersRequest, ResolveTransmittersResponse>
{

    private static final Logger logger = InternalUtils.getLogger(ResolveTransmittersFallbackHandler.class.getName());

    public ResolveTransmittersFallbackHandler(RestClient restClient)
    {
        super(restClient);
    }

    @Override
    public final void handle(final ResolveTransmittersRequest resolveTransmittersRequest, final ProximityCallback<ResolveTransmittersResponse> resolveTransmittersResponseCallback, HttpTransport mobileTransportVariant, JsonMapper jsonMapper)
    {   	
    	String url = restClient.getResolveTransmittersFallbackUrl(resolveTransmittersRequest.getPayload());

        // The GET runs outside the try. An exception thrown by the transport is therefore not
        // caught here; it reaches RequestHandler.submit, which reports the unknown-type code with
        // the message incomplete.
        HttpResponse resultData = mobileTransportVariant.get(url);
        
        try
        {
            if (resultData.isSuccessful())
            {
                ResolveTransmittersResponse response = jsonMapper.readValue(ResolveTransmittersResponse.class, resultData.getBody());
                // Copies the request's sighting onto the response, so the callback gets the
                // sighting together with its resolution.
                response.setSighting(resolveTransmittersRequest.getSighting());
                resolveTransmittersResponseCallback.onSuccess(response);

                if (logger.isDebugEnabled())
                {
                    resultData.getStatusCode();
                    JsonMapper.toString(response, 4);
                }
            } else
            {
                resolveTransmittersResponseCallback.onError(resultData.getStatusCode(), "Resolve transmitters fallback request failed");
            }
        }
        catch (Exception exception)
        {
            // Parsing failures and exceptions thrown by onSuccess are reported as code 100.
            resolveTransmittersResponseCallback.onError(100, exception.getLocalizedMessage());
            exception.printStackTrace();
        }
    }
}
