package com.garrotor.advert;

import android.os.Handler;

import com.garrotor.advert.internal.Logger;

/**
 * Runs execute() after a delay, once or repeatedly, on the Looper of the thread that calls
 * repeatDelayed.
 */
public abstract class VerveHandler{
	/** Handler delay in milliseconds */
	private int interval;

	/**
	 * If true, execute() runs only once and stopRepeat is then called
	 * automatically.
	 */
	private boolean singleShot;

	// true if repeatDelayed() method was called
	private boolean running;

	/**
	 * Set around execute() so that stopRepeat called during it is deferred until execute()
	 * returns.
	 */
	private volatile boolean executing;

	private volatile boolean stopRequested;

	private Handler handler;
	private RepeatRunnable repeatTask;

	/**
	 * Stops current periodic execution and related handler.
	 */
	private void stopHandler() {
		if (repeatTask != null) {
			// Cancelling the runnable matters too, because a run already posted or in progress
			// then does nothing.
			repeatTask.cancel();
			if (handler != null) {
				handler.removeCallbacks(repeatTask);
			}
			repeatTask = null;
		}
		handler = null;
	}

	private void resetHandler() {
		stopHandler();
		// Handler() binds to the calling thread's Looper, so that thread needs one.
		this.handler = new Handler();
		this.repeatTask = new RepeatRunnable();
	}

	/**
	 * Runnable task performing required work.
	 */
	private class RepeatRunnable implements Runnable {

		private volatile boolean active;

		public RepeatRunnable() {
			this.active = true;
		}

		@Override
		public void run() {
			if (active) {
				// A stop requested inside execute() is honoured only after it returns, so exactly
				// one execute() finishes.
				executing = true;
				execute();
				executing = false;
				// stop requested during execute()? Then stop repeating now
				if (stopRequested) {
					stopRequested = false;
					stopRepeat();
				} else if (!singleShot) {
					// Each cycle gets a fresh handler and runnable, and the previous runnable is
					// cancelled.
					resetHandler();
					scheduleNext();
				} else {
					stopRepeat();
				}
			}
		}

		/**
		 * Shuts down handler disabling its execution.
		 */
		public void cancel() {
			this.active = false;
		}

	}

	/**
	 * Starts periodic execution. Use stopRepeat to stop this process.
	 * 
	 * @param interval
	 *            - Set execution interval in milliseconds.
	 */
	public void repeatDelayed(int interval) {
		// A second call while running is ignored, and the new interval is discarded.
		if (!running) {
			this.running = true;
			this.interval = interval;
			resetHandler();
			scheduleNext();
		} else {
			Logger.logInfo("VerveHandler is already running, call stopRepeat first");
		}
	}
	/**
	 * Runs execute() once after the given delay, then calls stopRepeat
	 * automatically.
	 * 
	 * @param interval
	 *            - Set delay in milliseconds.
	 */
	public void single(int interval) {
		this.singleShot = true;
		repeatDelayed(interval);
	}

	private void scheduleNext() {
		// NOTE: If the handler is null, it means it has been cancelled therefore we don't have to reschedule it
		if (this.handler != null && this.repeatTask != null) {
			this.handler.postDelayed(this.repeatTask, this.interval);
		}
	}

	/**
	 * Stop repeating execution.
	 */
	public void stopRepeat() {
		// When stopRepeat is called from within execute(), only the request is recorded; run()
		// finishes the stop.
		if (!executing) {
			running = false;
			singleShot = false;
			stopHandler();
		} else {
			// execute() is running; stop once it returns
			stopRequested = true;
		}
	}

	/**
	 * @return true if repeatDelayed() was called.
	 */
	public boolean isRunning() {
		return this.running;
	}
	
	public abstract void execute();

}
