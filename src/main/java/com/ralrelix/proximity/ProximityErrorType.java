package com.ralrelix.proximity;

public enum ProximityErrorType
{
	PROXIMITY_UNKNOWN_TYPE(0);

	private final int code;

	ProximityErrorType(final int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
