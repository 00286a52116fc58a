package com.ralrelix.proximity;

/**
 * The answer of an asynchronous proximity call. Handlers report through {@link #onSuccess} and {@link #onError};
 * by default these hand on to {@link #onResult} and {@link #onFailure}.
 */
public abstract class ProximityCallback<T>
{
	public void onSuccess(final T result)
	{
		onResult(result);
	}

	public void onError(final int code, final String message)
	{
		onFailure(code, message);
	}

	public void onResult(final T result)
	{
	}

	public void onFailure(final int code, final String message)
	{
	}
}
