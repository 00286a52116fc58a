/*
 * Drives a HeadlineBadge's look from the current set of headlines: it hides the badge when no
 * headline is left undismissed, and otherwise shows it with a rounded background whose fill
 * depends on whether priority headlines are present. Dismissal is checked against the
 * HeadlinesManager taken from WSIApp at construction. updateHeadlineBadgeBG is the step subclasses
 * override to change only the background.
 */
package com.belronor.android.framework.app.ui.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.weather.R;

import java.util.Set;

/**
 * The default implementation for the HeadlineBadge component. Uses the
 * priority background in case there are any priority headlines. Hides in case
 * all the headlines are dismissed.
 */
class DefaultHeadlineBadgeView extends HeadlineBadgeViewHandler {

	private HeadlinesManager mHeadlinesManager;

	DefaultHeadlineBadgeView(final HeadlineBadge headlineBadge) {
		super(headlineBadge);
		final WSIApp app = (WSIApp) headlineBadge.getContext()
				.getApplicationContext();
		mHeadlinesManager = app.getHeadlinesManager();

	}

	@Override
	void onHeadlinesChanged(final Set<HeadlineItem> headlineItems) {
		// Invisible rather than gone, so the badge keeps its space in the layout.
		if (isAllHeadlinesDismissed(headlineItems)) {
			mHeadlineBadge.setVisibility(View.INVISIBLE);
		} else {
			mHeadlineBadge.setVisibility(View.VISIBLE);
			updateHeadlineBadgeBG(headlineItems);
		}
	}

	/**
	 * Reads the radius and colors from resources on each call, so a new drawable is built every
	 * time the headlines change.
	 */
	protected void updateHeadlineBadgeBG(Set<HeadlineItem> headlineItems) {
		int radius = mHeadlineBadge.getResources().getDimensionPixelOffset(
				R.dimen.headline_badge_corner_radius);
		Drawable bg = null;
		if (isContainsPriorityHeadlines(headlineItems)) {
			bg = getTopHeadlineBackground(
					mHeadlineBadge.getResources().getColor(
							R.color.headline_badge_priority_bg_color), radius);
		} else {
			bg = getTopHeadlineBackground(
					mHeadlineBadge.getResources().getColor(
							R.color.headline_badge_normal_bg_color), radius);
		}
		mHeadlineBadge.setBackgroundDrawable(bg);
	}

	private Drawable getTopHeadlineBackground(int color, int radius) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(color);
		// Eight values are the x and y radii of the four corners, all equal here, so every corner
		// is rounded alike.
		gd.setCornerRadii(new float[] { radius, radius, radius, radius, radius,
				radius, radius, radius, });
		gd.setStroke(mHeadlineBadge.getResources().getDimensionPixelSize(
				R.dimen.headline_badge_border_width), mHeadlineBadge
				.getResources().getColor(R.color.headline_badge_border));
		return gd;
	}

	/**
	 * Returns true on null or empty input, so an empty set hides the badge; otherwise it stops at
	 * the first headline the manager does not report as dismissed.
	 */
	private boolean isAllHeadlinesDismissed(Set<HeadlineItem> headlineItems) {
		boolean isAllDismissed = true;
		if (headlineItems != null && !headlineItems.isEmpty()) {
			for (HeadlineItem headline : headlineItems) {
				if (!mHeadlinesManager.isDismissed(headline)) {
					isAllDismissed = false;
					break;
				}
			}
		}
		return isAllDismissed;
	}

}
