package com.ralrelix.internal.errors.handling;

/**
 * Counts the failed server calls since the last success.
 */
public final class RetryHandler
{
	private int failures;

	public synchronized void handleFailure()
	{
		failures++;
	}

	public synchronized int getFailures()
	{
		return failures;
	}
}
