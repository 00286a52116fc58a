/*
 * Runs one HTTP request on an already configured connection and reports its outcome to a handler.
 * doRequest reads the status code and sends it to a success, bad-response or invalid-request
 * callback, then closes the response stream and disconnects. An interrupted read or a null pointer
 * during the request is reported as a cancellation instead.
 */
package com.garrotor.advert.internal;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class HttpRequestHelper {
	private HttpRequestHandler handler;
	private HttpURLConnection connection;

	public HttpRequestHelper(HttpRequestHandler requestHandler, HttpURLConnection con) {
		super();
		handler = requestHandler;
		connection = con;
	}

    /**
     * Tests whether the response code corresponds to a response that contains a body.
     */
    protected boolean isContentResponse(int code) {
        boolean contentResponse = true;

        // Both codes are in the 2xx range, so this check must run before the success branch in
        // doRequest; for example, 204 gives false here and is reported as a bad response.
        if (code == HttpURLConnection.HTTP_NO_CONTENT ||
                code == HttpURLConnection.HTTP_RESET ) {
            contentResponse = false;
        }

        return contentResponse;
    }

	public void doRequest() throws IOException {
		try {
			Logger.logDebug("Requesting: " + connection.getURL().toString());

			// Other IOExceptions thrown here are not caught; they reach the caller after the
			// finally block has cleaned up.
			int statusCode = connection.getResponseCode();
            if (!isContentResponse(statusCode)) {
                Logger.logDebug("Got response " + statusCode + ", no content response");
                handler.onBadResponse(connection, new Exception("bad response"));
            } else if (statusCode >= 200 && statusCode < 300) {
                handler.onResponseSuccessful(connection);
                Logger.logDebug("Got response " + statusCode);
            } else {
                handler.onInvalidRequest(connection, new Exception("invalid request"));
                Logger.logDebug("Ad request failed with status " + statusCode);
            }
		} catch (InterruptedIOException e) {
			handler.onCanceled(e);
		} catch (NullPointerException ne) {
			Logger.logDebug("Ad request failed through proxy");
			handler.onCanceled(ne);
		} finally {
			if (connection != null) {
				try {
					// Consume Content
					if (connection.getInputStream() != null) {
						connection.getInputStream().close();
					}
				} catch (IOException e) {
					Logger.logDebug("Failed to consume content", e);
				}
				connection.disconnect();
			}
		}
	}

	/**
	 * The success callback gets the connection while it is still open; the connection is closed
	 * right after the callback returns.
	 */
	public interface HttpRequestHandler {
		public void onCanceled(Exception exception);

		public void onInvalidRequest(URLConnection conn, Exception exception);

		public void onBadResponse(URLConnection conn, Exception exception);

        public void onResponseSuccessful(URLConnection conn);
	}
}
