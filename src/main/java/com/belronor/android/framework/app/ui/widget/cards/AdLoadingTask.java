/*
 * Single load hook that `AdLoadingQueue` calls once per queued task.
 */
package com.belronor.android.framework.app.ui.widget.cards;

public interface AdLoadingTask {
	public void load();
}
