/*
 * Builds swipeable headline rows, wiring each row's SwipeLayout to a SwipeTouchClickDecorator that
 * acts as both its swipe listener and its click listener. The decorator records when a swipe is
 * under way, so a tap during a swipe or shortly after one does not open the headline. A fast
 * horizontal fling after an opening swipe slides the row off screen and dismisses the item, while
 * slower releases clear the swipe flag after a delay. The decorator broadcasts "show" and
 * "dismiss" intents for a badge, and it forwards open, close and dismiss events to an optional
 * HeadlinesSwipeListener.
 */
package com.belronor.android.framework.app.ui.widget.headlines;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.belronor.android.framework.app.headlines.HeadlineDismissListener;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.ui.widget.SwipeLayout;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.weather.R;

public class HeadlineItemAdapterSwipeable extends HeadlineItemAdapter {

	/**
	 * onOpen receives the layout only once it is fully open; onClose fires when a row closes, is
	 * hidden by its button, or is flung away.
	 */
	public interface HeadlinesSwipeListener extends HeadlineDismissListener {
		public void onOpen(HeadlineItem headlineItem, SwipeLayout swipeView);

		public void onClose(HeadlineItem headlineItem);
	}

	/**
	 * This may be null, and every use checks for null first.
	 */
	private final HeadlinesSwipeListener mHeadlinesSwipeListener;

	public HeadlineItemAdapterSwipeable(Context context, HeadlineItem.HeadlinesContext headlinesContext, HeadlinesSwipeListener headlinesSwipeListener) {
		super(context, headlinesContext);
		this.mHeadlinesSwipeListener = headlinesSwipeListener;
	}

	@Override
	public View getView(final HeadlineItem headlineItem) {
		View view = super.getView(headlineItem);
		initSwipe(view, headlineItem);
		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.headline_bar_item_swipeable;
	}

	@Override
	protected void onThumbnailDownloaded(HeadlineItem headlineItem, View view) {
		SwipeLayout swipeLayout = (SwipeLayout) Ui.viewById(view, R.id.swipelayout);
		// The thumbnail and its holder appear only when swiping is enabled, but the play button
		// appears for any item with playable content.
		if (swipeLayout.isSwipeEnabled()) {
			view.findViewById(R.id.headline_item_thumbnail).setVisibility(View.VISIBLE);
			view.findViewById(R.id.headline_item_video_holder).setVisibility(View.VISIBLE);
		}
		if (headlineItem.hasPlayableContent()) {
			final View playButton = view.findViewById(R.id.video_play_button);
			playButton.setVisibility(View.VISIBLE);
		}
	}

	private void initSwipe(View view, final HeadlineItem headlineItem) {
		final SwipeLayout swipeLayout = (SwipeLayout) Ui.viewById(view, R.id.swipelayout);
		if (swipeLayout != null) {
			// Tags the layout with the item's unique id.
			swipeLayout.setTag(headlineItem.getUniqueID());
			// One decorator per row serves as both the swipe listener and the click listener, so a
			// click can see whether a swipe just happened.
			final SwipeTouchClickDecorator gestureDecorator = new SwipeTouchClickDecorator(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The headline action is fetched from the navigator at click time instead of
					// being stored.
					headlineItem.performInteraction(mHeadlinesContext,
						mHeadlinesContext.getComponentsProvider().getNavigator().getHeadlineAction());
				}
			}, new HeadlineDismissListener() {
				@Override
				public void onDismiss(HeadlineItem item) {
					if (HeadlineItemAdapterSwipeable.this.mHeadlinesSwipeListener != null) {
						// This forwards the captured item, not the argument, so the fling path's
						// null argument still reports the right item.
						HeadlineItemAdapterSwipeable.this.mHeadlinesSwipeListener.onDismiss(headlineItem);
					}
				}
			}, headlineItem);
			swipeLayout.addSwipeListener(gestureDecorator);
			swipeLayout.setOnClickListener(gestureDecorator);

			// Drag Mode: PullOut.
			swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
			swipeLayout.setDragDistance(40);

			// DragEdge: Left and Right.
			final View btnHide = view.findViewById(R.id.btn_hide);
			// The same hide button is registered for both edges, so a swipe in either direction
			// reveals it.
			swipeLayout.addDrag(SwipeLayout.DragEdge.Right, btnHide);
			swipeLayout.addDrag(SwipeLayout.DragEdge.Left, btnHide);

			btnHide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The hide button dismisses the item and shows the badge through the
					// decorator, then reports a close.
					gestureDecorator.onDismiss(headlineItem);
					if (HeadlineItemAdapterSwipeable.this.mHeadlinesSwipeListener != null) {
						HeadlineItemAdapterSwipeable.this.mHeadlinesSwipeListener.onClose(headlineItem);
					}
				}
			});

			final View swipeLayChild = swipeLayout.findViewById(R.id.swipe_surface);
			// The surface color follows getHeadlineItemBackgroundColor for this item.
			swipeLayChild.setBackgroundColor(getHeadlineItemBackgroundColor(headlineItem));
		}
	}

	private class SwipeTouchClickDecorator implements SwipeLayout.SwipeListener, View.OnClickListener, HeadlineDismissListener {

		/**
		 * These delays are in milliseconds, since they feed Animator.setDuration and
		 * Handler.postDelayed.
		 */
		private static final long DELAY_AFTER_SWIPE_TO_CLICK = 400;
		private static final long DELAY_AFTER_SWIPE_TO_DISMISS = 200;
		/**
		 * This threshold is compared with the absolute horizontal release velocity, so flings in
		 * either direction count.
		 */
		private static final float VELOCITY_SWIPE_TO_DISMISS = 8998;

		private final View.OnClickListener mClickListener;
		private final HeadlineDismissListener mDismissListener;
		private final HeadlineItem mHeadlineItem;

		/**
		 * mSwipeFlag is set by start-open, start-close and every update, and it blocks clicks
		 * until it is cleared after a release. mStartOpenFlag marks a gesture that began by
		 * opening.
		 */
		private boolean mSwipeFlag = false;
		private boolean mStartOpenFlag = false;
		/**
		 * new Handler() binds to the Looper of the thread that builds the row.
		 */
		private final Handler mHandler = new Handler();

		public SwipeTouchClickDecorator(View.OnClickListener clickListener, HeadlineDismissListener dismissListener, HeadlineItem headlineItem) {
			this.mClickListener = clickListener;
			this.mDismissListener = dismissListener;
			this.mHeadlineItem = headlineItem;
		}

		@Override
		public void onClick(View view) {
			// A tap counts only when no swipe is recent and the row is fully closed.
			if (!mSwipeFlag) {
				final SwipeLayout swipeLayout = (SwipeLayout) view;
				if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Close) {
					notifyBadgeMustAppear();
					mClickListener.onClick(view);
				}
			}
		}

		@Override
		public void onStartOpen(SwipeLayout layout) {
			mSwipeFlag = true;
			mStartOpenFlag = true;
		}

		@Override
		public void onOpen(SwipeLayout layout) {
			if (HeadlineItemAdapterSwipeable.this.mHeadlinesSwipeListener != null) {
				// The callback can fire when the layout is not fully open, so the status is
				// checked before reporting.
				if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
					HeadlineItemAdapterSwipeable.this.mHeadlinesSwipeListener.onOpen(mHeadlineItem, layout);
				}
			}
		}

		@Override
		public void onStartClose(SwipeLayout layout) {
			mSwipeFlag = true;
			// Any close that starts shows the badge again right away.
			notifyBadgeMustAppear();
		}

		@Override
		public void onClose(SwipeLayout layout) {
			if (HeadlineItemAdapterSwipeable.this.mHeadlinesSwipeListener != null) {
				if (layout.getOpenStatus() == SwipeLayout.Status.Close) {
					HeadlineItemAdapterSwipeable.this.mHeadlinesSwipeListener.onClose(mHeadlineItem);
				}
			}
		}

		@Override
		public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
			mSwipeFlag = true;
		}

		@Override
		public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
			// For example, a release at xvel -9500 after start-open gives |xvel| = 9500 > 8998, so
			// the row slides left by its width; a release at 5000 falls to the else branch.
			if (mStartOpenFlag && VELOCITY_SWIPE_TO_DISMISS < Math.abs(xvel)) { // trigger auto close
				// animate delete
				int xMove = (0f > xvel) ? -1 : 1;  // define direction of slide delete
				xMove = xMove * layout.getWidth();
				// The layout turns black behind the sliding children for the 200 ms animation.
				layout.setBackgroundColor(Color.BLACK); // black background for atomic animation period
				(layout.findViewById(R.id.btn_hide)).animate().setDuration(DELAY_AFTER_SWIPE_TO_DISMISS).translationX(xMove).start();
				layout.findViewById(R.id.swipe_surface).animate().setDuration(DELAY_AFTER_SWIPE_TO_DISMISS).translationX(xMove)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							if (HeadlineItemAdapterSwipeable.this.mHeadlinesSwipeListener != null) {
								HeadlineItemAdapterSwipeable.this.mHeadlinesSwipeListener.onClose(mHeadlineItem);
							}
							// A null item is passed here; the wrapped listener ignores its
							// argument and reports the captured item.
							mDismissListener.onDismiss(null);
							notifyBadgeMustAppear();
						}
					}).start();
			} else {
				// The badge hides when the row is fully open, or stops midway during a gesture
				// that began by opening.
				if (layout.getOpenStatus() == SwipeLayout.Status.Open
					|| ((layout.getOpenStatus() == SwipeLayout.Status.Middle) && mStartOpenFlag)) {
					notifyBadgeMustDisappear(layout);
				}
				// Clicks stay blocked for 400 ms after a normal release, so the lift of a swipe
				// does not count as a tap.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mSwipeFlag = false;
					}
				}, DELAY_AFTER_SWIPE_TO_CLICK);
				mStartOpenFlag = false;
			}
		}

		@Override
		public void onDismiss(HeadlineItem headlineItem) {
			mDismissListener.onDismiss(headlineItem);
			notifyBadgeMustAppear();
		}

		private void notifyBadgeMustDisappear(View layout) {
			final Intent intent = new Intent("action.local.dismiss");
			final int[] location = new int[2];
			// The bounds are screen coordinates; for example, a 1080x200 row at (0, 300) sends
			// Rect(0, 300, 1080, 500).
			layout.getLocationOnScreen(location);
			final int x = location[0];
			final int y = location[1];
			final Rect rect = new Rect(x, y, x + layout.getWidth(), y + layout.getHeight());
			intent.putExtra("arg.bounds", rect);
			mContext.sendBroadcast(intent);
		}

		private void notifyBadgeMustAppear() {
			final Intent intent = new Intent("action.local.show");
			mContext.sendBroadcast(intent);
		}
	}
}
