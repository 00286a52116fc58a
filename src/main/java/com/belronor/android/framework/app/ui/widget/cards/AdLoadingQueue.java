/*
 * Runs queued ad loading tasks one at a time on the Handler of the thread that created the queue,
 * waiting three seconds before each. Adding to an empty queue starts the chain, and each run polls
 * one task, loads it and schedules the next, so `mCurrentCallback` always holds the pending step
 * or null.
 */
package com.belronor.android.framework.app.ui.widget.cards;

import android.os.Handler;

import java.util.LinkedList;

public class AdLoadingQueue {
	private final long DELAY = 3000;
	private final Handler mHandler = new Handler();
	private Runnable mCurrentCallback;
	private LinkedList<AdLoadingTask> mLoadingQueue = new LinkedList<AdLoadingTask>();

	public AdLoadingQueue() {
	}

	public void startNext() {
		if (mLoadingQueue.size() > 0) {
			mCurrentCallback = new Runnable() {
				public void run() {
					AdLoadingTask oCurrentTask = mLoadingQueue.pollFirst();
					if (oCurrentTask != null) {
						oCurrentTask.load();
						startNext();
					}
				}
			};

			mHandler.postDelayed(mCurrentCallback, DELAY);
		} else {
			mCurrentCallback = null;
		}
	}

	public void add(AdLoadingTask loadingTask) {
		mLoadingQueue.add(loadingTask);
		if (mLoadingQueue.size() == 1) {
			startNext();
		}
	}

	public void stopLoading() {
		if (mCurrentCallback != null) {
			mHandler.removeCallbacks(mCurrentCallback);
		}
	}

	/**
	 * Reposts the callback that `stopLoading` kept, so the chain resumes with a fresh full delay.
	 */
	public void startLoading() {
		if (mCurrentCallback != null) {
			mHandler.postDelayed(mCurrentCallback, DELAY);
		}
	}

	public void clearLoadingQueue() {
		if (mCurrentCallback != null) {
			mHandler.removeCallbacks(mCurrentCallback);
		}
		mLoadingQueue.clear();
		mCurrentCallback = null;
	}

}
