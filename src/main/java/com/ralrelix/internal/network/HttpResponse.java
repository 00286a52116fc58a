package com.ralrelix.internal.network;

public final class HttpResponse
{
	private final int statusCode;
	private final String message;
	private final String body;

	public HttpResponse(final int statusCode, final String message, final String body)
	{
		this.statusCode = statusCode;
		this.message = message;
		this.body = body;
	}

	public boolean isSuccessful()
	{
		return statusCode >= 200 && statusCode < 300;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public String getMessage()
	{
		return message;
	}

	public String getBody()
	{
		return body;
	}
}
