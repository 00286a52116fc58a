package com.belronor.android.framework.utils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Constants shared by the framework.
 */
public final class Constants {

	public static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	/** The locale of the dates and numbers the services send. */
	public static final Locale SERVICE_LOCALE = Locale.US;

	private Constants() {
	}
}
