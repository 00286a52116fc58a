package com.ralrelix.proximity.core.error;

public final class SightingException extends RuntimeException
{
	private final ProximityErrorCode errorCode;

	public SightingException(final ProximityErrorCode errorCode)
	{
		super(errorCode.name());
		this.errorCode = errorCode;
	}

	public ProximityErrorCode getErrorCode()
	{
		return errorCode;
	}
}
