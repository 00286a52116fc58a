package com.ralrelix.internal.network;

/**
 * An HTTP error status (message "status reason") or, with status 0, a failed connection.
 */
public final class HttpException extends RuntimeException
{
	private final int statusCode;
	private final String responseBody;

	public HttpException(final int statusCode, final String message, final String responseBody)
	{
		super(statusCode + " " + message);
		this.statusCode = statusCode;
		this.responseBody = responseBody;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public String getResponseBody()
	{
		return responseBody;
	}
}
