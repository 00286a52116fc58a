/*
 * Base class for handlers that do their network work off the caller's thread: submit wraps a call
 * to the subclass's handle in a Runnable and gives it to the shared proximity executor. Subclasses
 * report their outcome themselves through the callback. The base class adds an error callback only
 * when handle ends by throwing.
 */
package com.ralrelix.proximity.core.service.handler;

import com.ralrelix.internal.InternalUtils;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.network.HttpException;
import com.ralrelix.internal.network.HttpTransport;
import com.ralrelix.internal.rest.client.RestClient;
import com.ralrelix.logging.Logger;
import com.ralrelix.proximity.ProximityCallback;
import com.ralrelix.proximity.ProximityErrorType;
import com.ralrelix.proximity.core.concurrent.ProximityExecutors;
import com.ralrelix.proximity.core.service.protocol.ResolveTransmittersRequest;
import com.ralrelix.proximity.core.service.protocol.ServerError;
import com.ralrelix.proximity.core.service.protocol.parser.ServerErrorParserImpl;

public abstract class RequestHandler<T, V> {
	/**
	 * Available to subclasses, which ask it for their endpoint URLs.
	 */
	protected final RestClient restClient;

	static final Logger logger = InternalUtils.getLogger(RequestHandler.class.getSimpleName());

	public RequestHandler(RestClient restClient) {
		this.restClient = restClient;
	}

	/**
	 * Returns as soon as the task is queued; callbacks then run on whatever thread the executor
	 * uses.
	 */
	public final void submit(final T request,
			final ProximityCallback<V> callback, final HttpTransport transport,
			final JsonMapper jsonMapper) {
		ProximityExecutors.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// This value is not reassigned, so every failure that this method reports carries
				// the unknown-type code.
				int errorCode = ProximityErrorType.PROXIMITY_UNKNOWN_TYPE.getCode();
				// The error callback is only skipped when handle() completes normally
				boolean handled = false;

				try {
					handle(request, callback, transport, jsonMapper);
					// Set only after handle returns normally. Any Exception or Throwable leaves it
					// false, and the finally block then calls onError once with the message
					// incomplete.
					handled = true;
				} catch (Exception e) {
					boolean error404 = false;
					if (e instanceof HttpException) {
						if (request instanceof ResolveTransmittersRequest) {
							String msg = e.getMessage();

							if (msg != null && msg.startsWith("404")) {
								error404 = true;
							}
						}

						if (!error404) {
							HttpException httpError = (HttpException) e;
							if (httpError.getStatusCode() != 404) {
								e.getClass().getSimpleName();
								e.getMessage();
								new StringBuilder("Error is:").append(e.getMessage());
								e.toString();
								ServerError serverError = (new ServerErrorParserImpl())
										.parse(httpError.getResponseBody());

								int statusCode = httpError.getStatusCode();
								String reason = serverError.getReason();
							}
						}
					}
				} catch (Throwable t) {
					t.getClass().getSimpleName();
					t.getMessage();
				} finally {
					if (!handled) {
						callback.onError(errorCode, "incomplete");
					}
				}
			}
		});
	}

	public abstract void handle(T request, ProximityCallback<V> callback, HttpTransport transport,
			JsonMapper jsonMapper);
}
