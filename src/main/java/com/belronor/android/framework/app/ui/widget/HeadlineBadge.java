package com.belronor.android.framework.app.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinesUpdatesListener;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.weather.R;

import java.util.Collections;
import java.util.Set;

/**
 * A badge telling that there are headlines (and whether any has the highest priority). It steps aside while a
 * headline swiped open lies under it ("action.local.dismiss" with the headline's screen bounds) and comes back on
 * "action.local.show".
 */
public class HeadlineBadge extends View implements HeadlinesUpdatesListener {

	public static final String ACTION_DISMISS = "action.local.dismiss";
	public static final String ACTION_SHOW = "action.local.show";
	public static final String ARG_BOUNDS = "arg.bounds";

	private final HeadlineBadgeViewHandler mViewHandler;
	private Set<HeadlineItem> mHeadlineItems = Collections.emptySet();

	private final BroadcastReceiver mSwipeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (ACTION_DISMISS.equals(intent.getAction())) {
				final Rect bounds = intent.getParcelableExtra(ARG_BOUNDS);
				final int[] location = new int[2];
				getLocationOnScreen(location);
				if (bounds != null && Rect.intersects(bounds,
						new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight()))) {
					setVisibility(View.INVISIBLE);
				}
			} else {
				mViewHandler.onHeadlinesChanged(mHeadlineItems);
			}
		}
	};

	public HeadlineBadge(final Context context) {
		this(context, null);
	}

	public HeadlineBadge(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mViewHandler = getResources().getBoolean(R.bool.headline_badge_diamond)
				? new DefaultHeadlineBadgeViewDiamond(this) : new DefaultHeadlineBadgeView(this);
		mViewHandler.onHeadlinesChanged(mHeadlineItems);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		final IntentFilter filter = new IntentFilter(ACTION_DISMISS);
		filter.addAction(ACTION_SHOW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(mSwipeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(mSwipeReceiver, filter);
		}
		((WSIApp) getContext().getApplicationContext()).getHeadlinesManager().registerHeadlinesUpdatesListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		((WSIApp) getContext().getApplicationContext()).getHeadlinesManager().unregisterHeadlinesUpdatesListener(this);
		getContext().unregisterReceiver(mSwipeReceiver);
		super.onDetachedFromWindow();
	}

	@Override
	public void onHeadlineUpdated(final WSILocation location, final Set<HeadlineItem> activeHeadlineItems) {
		mHeadlineItems = activeHeadlineItems;
		mViewHandler.onHeadlinesChanged(activeHeadlineItems);
	}
}
