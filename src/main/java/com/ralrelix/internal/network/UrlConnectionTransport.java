package com.ralrelix.internal.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * {@link HttpTransport} over HttpURLConnection.
 */
public final class UrlConnectionTransport implements HttpTransport
{
	@Override
	public HttpResponse get(final String url)
	{
		return send("GET", url, null, null);
	}

	@Override
	public HttpResponse post(final String url, final String body, final Map<String, String> headers)
	{
		return send("POST", url, body, headers);
	}

	private HttpResponse send(final String method, final String url, final String body, final Map<String, String> headers)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if(headers != null)
			{
				for(Map.Entry<String, String> header : headers.entrySet())
				{
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if(body != null)
			{
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int status = connection.getResponseCode();
			String responseBody = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
			if(status >= 400)
			{
				throw new HttpException(status, connection.getResponseMessage(), responseBody);
			}
			return new HttpResponse(status, connection.getResponseMessage(), responseBody);
		} catch(IOException e)
		{
			throw new HttpException(0, e.toString(), null);
		} finally
		{
			if(connection != null)
			{
				connection.disconnect();
			}
		}
	}

	private static String read(final InputStream in) throws IOException
	{
		if(in == null)
		{
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while((count = in.read(buffer)) > 0)
		{
			bytes.write(buffer, 0, count);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
