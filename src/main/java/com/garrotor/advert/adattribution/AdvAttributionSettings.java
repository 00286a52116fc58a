package com.garrotor.advert.adattribution;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's switches for ad attribution: attribution itself (on by default) and the diagnostic mode, which
 * broadcasts and notifies each geofence event.
 */
public final class AdvAttributionSettings {

	private static final String PREFS_NAME = "verve_adv_attribution";
	private static final String ENABLED_KEY = "enabled";
	private static final String DIAGNOSTIC_KEY = "diagnostic_mode";

	private AdvAttributionSettings() {
	}

	public static boolean isDiagnosticModeEnabled(final Context context) {
		return getPreferences(context).getBoolean(DIAGNOSTIC_KEY, false);
	}

	public static void setDiagnosticModeEnabled(final Context context, final boolean enabled) {
		getPreferences(context).edit().putBoolean(DIAGNOSTIC_KEY, enabled).apply();
	}

	public static boolean isEnabled(final Context context) {
		return getPreferences(context).getBoolean(ENABLED_KEY, true);
	}

	/** Switches attribution on or off and tells the running support service. */
	public static void setEnabled(final Context context, final boolean enabled) {
		getPreferences(context).edit().putBoolean(ENABLED_KEY, enabled).apply();
		SupportServiceUtils.notifySupportService(context, enabled ? SupportServiceUtils.ENABLED_ACTION : SupportServiceUtils.DISABLED_ACTION);
	}

	private static SharedPreferences getPreferences(final Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
