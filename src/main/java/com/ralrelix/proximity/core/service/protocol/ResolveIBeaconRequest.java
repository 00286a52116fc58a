package com.ralrelix.proximity.core.service.protocol;

public final class ResolveIBeaconRequest
{
	private String uuid;
	private Integer major;
	private Integer minor;

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(final String uuid)
	{
		this.uuid = uuid;
	}

	public Integer getMajor()
	{
		return major;
	}

	public void setMajor(final Integer major)
	{
		this.major = major;
	}

	public Integer getMinor()
	{
		return minor;
	}

	public void setMinor(final Integer minor)
	{
		this.minor = minor;
	}
}
