package com.ralrelix.proximity.core.service.protocol.parser;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.proximity.core.service.protocol.ServerError;

/**
 * Reads the server's error body; a missing or unreadable body gives an error without a reason.
 */
public final class ServerErrorParserImpl
{
	public ServerError parse(final String body)
	{
		try
		{
			return new JsonMapper().readValue(ServerError.class, body);
		} catch(RuntimeException e)
		{
			return new ServerError();
		}
	}
}
