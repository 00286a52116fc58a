package com.belronor.android.framework.app.headlines;

/**
 * Told when the user dismisses a headline.
 */
public interface HeadlineDismissListener {

	void onDismiss(HeadlineItem headlineItem);
}
