package com.belronor.android.framework.app.ui.widget;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;

import java.util.Set;

/**
 * How a {@link HeadlineBadge} looks for the current headlines.
 */
public abstract class HeadlineBadgeViewHandler {

	protected final HeadlineBadge mHeadlineBadge;

	protected HeadlineBadgeViewHandler(final HeadlineBadge headlineBadge) {
		mHeadlineBadge = headlineBadge;
	}

	abstract void onHeadlinesChanged(Set<HeadlineItem> headlineItems);

	/** Whether a headline not dismissed has the highest priority. */
	protected boolean isContainsPriorityHeadlines(final Set<HeadlineItem> headlineItems) {
		final WSIApp app = (WSIApp) mHeadlineBadge.getContext().getApplicationContext();
		if (headlineItems != null) {
			for (HeadlineItem item : headlineItems) {
				if (item.isHighestPriority() && !app.getHeadlinesManager().isDismissed(item)) {
					return true;
				}
			}
		}
		return false;
	}
}
