package com.ralrelix.internal.persistance;

import android.content.SharedPreferences;

import java.util.concurrent.Executor;

/**
 * Preferences whose changes are written on the given executor.
 */
public final class PreferencesProxy
{
	private final SharedPreferences preferences;
	private final Executor executor;

	public PreferencesProxy(final SharedPreferences preferences, final Executor executor)
	{
		this.preferences = preferences;
		this.executor = executor;
	}
}
