package com.ralrelix.android;

public final class Place
{
	private final String identifier;
	private final String name;

	public Place(final String identifier, final String name)
	{
		this.identifier = identifier;
		this.name = name;
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public String getName()
	{
		return name;
	}
}
