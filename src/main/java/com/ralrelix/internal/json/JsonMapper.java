package com.ralrelix.internal.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * JSON of the SDK's protocol objects, read and written from their fields. An empty body reads as an empty object.
 */
public final class JsonMapper
{
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
			.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

	public String writeValueAsString(final Object value)
	{
		try
		{
			return MAPPER.writeValueAsString(value);
		} catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public <T> T readValue(final Class<T> type, final String json)
	{
		try
		{
			return MAPPER.readValue(json == null || json.trim().isEmpty() ? "{}" : json, type);
		} catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public static String toString(final Object value, final int indent)
	{
		try
		{
			return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(value);
		} catch(IOException e)
		{
			return String.valueOf(value);
		}
	}
}
