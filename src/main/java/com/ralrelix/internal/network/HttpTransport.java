package com.ralrelix.internal.network;

import java.util.Map;

/**
 * Plain HTTP for the SDK. An error status (400 and up) or a failed connection throws {@link HttpException}.
 */
public interface HttpTransport
{
	String HEADER_CONTENT_TYPE = "Content-Type";
	String CONTENT_TYPE_JSON = "application/json";

	HttpResponse get(String url);

	HttpResponse post(String url, String body, Map<String, String> headers);
}
