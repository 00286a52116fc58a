package com.ralrelix.internal;

import android.content.Context;

/**
 * The application the SDK was started with.
 */
public final class ApplicationInterface
{
	private static final ApplicationInterface INSTANCE = new ApplicationInterface();
	private static Context context;

	public static ApplicationInterface getInstance()
	{
		return INSTANCE;
	}

	public static Context getContext()
	{
		return context;
	}

	public void setContext(final Context appContext)
	{
		context = appContext.getApplicationContext();
	}
}
