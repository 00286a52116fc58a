package com.garrotor.advert.adattribution;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Schedules the support commands: an alarm broadcasts the command's action to {@link VerveSupportReceiver}, which
 * starts {@link VerveSupportService} with it.
 */
public final class ScheduleHelper {

	static final String EXTRA_COLLECT = "PayloadCollect";

	private ScheduleHelper() {
	}

	/**
	 * Replaces the alarm {@code old} (may be null) by one that broadcasts {@code action} after {@code delayMs}.
	 * @return the new alarm's PendingIntent, for {@link #cancelEvent(Context, PendingIntent)} or the next call
	 */
	public static PendingIntent scheduleEvent(final Context context, final PendingIntent old, final int delayMs, final String action, final int requestCode) {
		final Intent intent = new Intent(context.getApplicationContext(), VerveSupportReceiver.class);
		intent.setAction(action);
		return schedule(context, old, delayMs, intent, requestCode);
	}

	/** Schedules the collection of the payload named {@code collectName} after {@code delayMs}. */
	static PendingIntent scheduleCollect(final Context context, final String collectName, final long delayMs) {
		final Intent intent = new Intent(context.getApplicationContext(), VerveSupportReceiver.class);
		intent.setAction("start_collect");
		intent.putExtra(EXTRA_COLLECT, collectName);
		return schedule(context, null, delayMs, intent, collectName.hashCode());
	}

	private static PendingIntent schedule(final Context context, final PendingIntent old, final long delayMs, final Intent intent, final int requestCode) {
		cancelEvent(context, old);
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMs, pendingIntent);
		return pendingIntent;
	}

	public static void cancelEvent(final Context context, final PendingIntent pendingIntent) {
		if (pendingIntent != null) {
			final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			pendingIntent.cancel();
		}
	}
}
