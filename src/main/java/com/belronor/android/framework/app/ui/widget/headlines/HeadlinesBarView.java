package com.belronor.android.framework.app.ui.widget.headlines;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.headlines.HeadlinesUpdatesListener;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.ui.WSIAppFragmentActivity;
import com.belronor.android.framework.app.ui.widget.ExpandablePanel;
import com.belronor.android.framework.app.ui.widget.SwipeLayout;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.R;

import java.util.Set;

/**
 * The content of the headline panel: one swipeable row per active headline not dismissed, the most important
 * first. Swiping a row away dismisses its headline; tapping it performs its interaction. It shows its
 * {@link ExpandablePanel} parent while there are active headlines, slides the empty row away when all are
 * dismissed (the hidden-headline bar stays), and brings it back when they are revealed.
 */
public class HeadlinesBarView extends LinearLayout implements HeadlinesUpdatesListener,
		HeadlineItemAdapterSwipeable.HeadlinesSwipeListener, HeadlineItem.HeadlinesContext {

	private HeadlineItemAdapterSwipeable mAdapter;

	public HeadlinesBarView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	private HeadlinesManager getHeadlinesManager() {
		return getWSIApp().getHeadlinesManager();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAdapter = new HeadlineItemAdapterSwipeable(getContext(), this, this);
		// the panel learns the content's full height only when measured at its own height: measure again then
		((View) getParent()).addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom,
					final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
				if (bottom - top != oldBottom - oldTop) {
					v.post(new Runnable() {
						@Override
						public void run() {
							v.requestLayout();
						}
					});
				}
			}
		});
		getHeadlinesManager().registerHeadlinesUpdatesListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getHeadlinesManager().unregisterHeadlinesUpdatesListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onHeadlineUpdated(final WSILocation location, final Set<HeadlineItem> activeHeadlineItems) {
		removeAllViews();
		for (HeadlineItem item : activeHeadlineItems) {
			if (!getHeadlinesManager().isDismissed(item)) {
				addView(mAdapter.getView(item), new LayoutParams(LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(R.dimen.headline_bar_collapsed_height)));
			}
		}
		final ExpandablePanel panel = (ExpandablePanel) getParent().getParent();
		panel.setVisibility(activeHeadlineItems.isEmpty() ? View.GONE : View.VISIBLE);
		if (getChildCount() == 0) {
			panel.animate().translationY(-panel.getResources().getDimensionPixelSize(
					R.dimen.headline_bar_collapsed_height)).setDuration(100).start();
		} else {
			panel.revealIfNeeded();
			// also cancels the slide away that an empty update just before may have started
			panel.animate().translationY(0).setDuration(100).start();
		}
		if (panel.isExpanded() && panel.isExpandablePanelRestored()) {
			// the panel came back expanded: the content takes the height of all its rows again
			measure(MeasureSpec.makeMeasureSpec(panel.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
			final ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = getMeasuredHeight();
			setLayoutParams(lp);
			panel.setExpandablePanelRestore(false);
		} else if (panel.isExpanded() && getChildCount() <= 1) {
			panel.toggle();
		}
	}

	@Override
	public void onDismiss(final HeadlineItem headlineItem) {
		getHeadlinesManager().dismissHeadline(headlineItem);
	}

	@Override
	public void onOpen(final HeadlineItem headlineItem, final SwipeLayout swipeView) {
	}

	@Override
	public void onClose(final HeadlineItem headlineItem) {
	}

	@Override
	public WSIApp getWSIApp() {
		return (WSIApp) getContext().getApplicationContext();
	}

	@Override
	public WSIAppFragmentActivity getTargetActivity() {
		return (WSIAppFragmentActivity) getContext();
	}

	@Override
	public WSIAppComponentsProvider getComponentsProvider() {
		return (WSIAppComponentsProvider) getContext();
	}
}
