package com.garrotor.advert.internal;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * Keeps the device awake while the support service works on a command: a command started through
 * {@link #handleWakeLockAndStartService(Context, Intent)} holds a wake lock under an id (intent extra {@link #EXTRA_LOCK_ID})
 * until every task added under that id has released it. Id 0 means "no lock".
 */
public final class WakeLockManager {

	public static final String EXTRA_LOCK_ID = "wake_lock_id";

	private static final long LOCK_TIMEOUT_MS = 60 * 1000;

	private static final WakeLockManager INSTANCE = new WakeLockManager();

	private final SparseArray<PowerManager.WakeLock> locks = new SparseArray<PowerManager.WakeLock>();
	private final SparseIntArray tasks = new SparseIntArray();
	private int nextId = 1;

	private WakeLockManager() {
	}

	public static WakeLockManager instance() {
		return INSTANCE;
	}

	public synchronized void handleWakeLockAndStartService(final Context context, final Intent serviceIntent) {
		final int id = nextId++;
		try {
			final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			final PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "verve:" + id);
			lock.setReferenceCounted(false);
			lock.acquire(LOCK_TIMEOUT_MS);
			locks.put(id, lock);
			tasks.put(id, 1);
		} catch (SecurityException e) {
			Logger.logWarning("Please add android.permission.WAKE_LOCK permission");
		}
		serviceIntent.putExtra(EXTRA_LOCK_ID, id);
		try {
			if (context.getApplicationContext().startService(serviceIntent) == null) {
				forceReleaseLock(id);
			}
		} catch (RuntimeException e) {
			Logger.logWarning("Could not start service: " + e.getMessage());
			forceReleaseLock(id);
		}
	}

	public synchronized void addNewLockedTask(final int id) {
		if (locks.get(id) != null) {
			tasks.put(id, tasks.get(id) + 1);
		}
	}

	public synchronized void releaseLock(final int id) {
		if (locks.get(id) != null) {
			final int count = tasks.get(id) - 1;
			if (count > 0) {
				tasks.put(id, count);
			} else {
				forceReleaseLock(id);
			}
		}
	}

	public synchronized void forceReleaseLock(final int id) {
		final PowerManager.WakeLock lock = locks.get(id);
		if (lock != null) {
			locks.remove(id);
			tasks.delete(id);
			if (lock.isHeld()) {
				lock.release();
			}
		}
	}

	public synchronized boolean isLocked(final int id) {
		return locks.get(id) != null;
	}
}
