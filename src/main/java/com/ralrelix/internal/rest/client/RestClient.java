package com.ralrelix.internal.rest.client;

import android.content.Context;

import com.belronor.android.weather.R;
import com.ralrelix.internal.ApplicationInterface;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.network.HttpException;
import com.ralrelix.internal.network.HttpResponse;
import com.ralrelix.internal.network.HttpTransport;
import com.ralrelix.proximity.ProximityCallback;
import com.ralrelix.proximity.core.concurrent.ProximityExecutors;

import java.util.HashMap;
import java.util.Map;

/**
 * The proximity server's URLs and its JSON POST. The server's address is the setting "server_url" of the
 * preferences "GimbalPrefs", else the string proximity_server_url; it is read for each request.
 */
public final class RestClient
{
	private final HttpTransport transport;
	private final JsonMapper jsonMapper;

	public RestClient(final HttpTransport transport, final JsonMapper jsonMapper)
	{
		this.transport = transport;
		this.jsonMapper = jsonMapper;
	}

	private static String getBaseUrl()
	{
		Context context = ApplicationInterface.getContext();
		String url = context.getSharedPreferences("GimbalPrefs", Context.MODE_PRIVATE).getString("server_url", context.getString(R.string.proximity_server_url));
		return url.endsWith("/") ? url : url + "/";
	}

	public String getSightingsUrl()
	{
		return getBaseUrl() + "v1/sightings";
	}

	public String getResolveTransmittersUrl(final String payload)
	{
		return getBaseUrl() + "v1/transmitters/" + payload;
	}

	public String getResolveTransmittersFallbackUrl(final String payload)
	{
		return getBaseUrl() + "v2/transmitters/" + payload;
	}

	public String getResolveIBeaconUrl(final String uuid, final Integer major, final Integer minor, final String appId)
	{
		return getBaseUrl() + "v1/ibeacons/regions?uuid=" + uuid + "&major=" + major + "&minor=" + minor + "&appId=" + appId;
	}

	public String getIBeaconSightingsUrl()
	{
		return getBaseUrl() + "v1/ibeacons/sightings";
	}

	/**
	 * Posts the body as JSON to the experiences of a visit and hands the answer, read as the given type, to the callback.
	 */
	public <T> void post(final String visitId, final Object body, final Class<T> type, final ProximityCallback<T> callback)
	{
		ProximityExecutors.getExecutor().execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Map<String, String> headers = new HashMap<String, String>();
					headers.put(HttpTransport.HEADER_CONTENT_TYPE, HttpTransport.CONTENT_TYPE_JSON);
					HttpResponse response = transport.post(getBaseUrl() + "v1/experiences/visits/" + visitId, jsonMapper.writeValueAsString(body), headers);
					callback.onSuccess(jsonMapper.readValue(type, response.getBody()));
				} catch(HttpException e)
				{
					callback.onError(e.getStatusCode(), e.getMessage());
				} catch(RuntimeException e)
				{
					callback.onError(100, e.getMessage());
				}
			}
		});
	}
}
