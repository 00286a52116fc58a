package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A row whose surface (its last child) is dragged sideways to show the view added for that edge beside it.
 * Released past half of the drag distance it opens, else it closes; a tap without a drag is a click.
 */
public class SwipeLayout extends FrameLayout {

	public enum DragEdge {
		Left, Right
	}

	public enum ShowMode {
		LayDown, PullOut
	}

	public enum Status {
		Middle, Open, Close
	}

	public interface SwipeListener {
		void onStartOpen(SwipeLayout layout);

		void onOpen(SwipeLayout layout);

		void onStartClose(SwipeLayout layout);

		void onClose(SwipeLayout layout);

		void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

		void onHandRelease(SwipeLayout layout, float xvel, float yvel);
	}

	private final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
	private final Map<DragEdge, View> mDragEdges = new EnumMap<DragEdge, View>(DragEdge.class);
	private final int mTouchSlop;
	private ShowMode mShowMode = ShowMode.PullOut;
	private boolean mSwipeEnabled = true;
	private int mDragDistance;
	private float mDownX;
	private float mDownY;
	private int mDownOffset;
	private int mOffset;
	private boolean mDragging;
	private VelocityTracker mVelocityTracker;

	public SwipeLayout(final Context context) {
		this(context, null);
	}

	public SwipeLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addSwipeListener(final SwipeListener listener) {
		mSwipeListeners.add(listener);
	}

	public void setShowMode(final ShowMode showMode) {
		mShowMode = showMode;
	}

	/** The distance (dp) the surface moves to open; the edge view's width when not set. */
	public void setDragDistance(final int distanceDp) {
		mDragDistance = (int) (distanceDp * getResources().getDisplayMetrics().density);
	}

	public void addDrag(final DragEdge edge, final View child) {
		mDragEdges.put(edge, child);
	}

	public boolean isSwipeEnabled() {
		return mSwipeEnabled;
	}

	public void setSwipeEnabled(final boolean enabled) {
		mSwipeEnabled = enabled;
	}

	public Status getOpenStatus() {
		if (mOffset == 0) {
			return Status.Close;
		}
		return Math.abs(mOffset) >= getRange(mOffset) ? Status.Open : Status.Middle;
	}

	public void close() {
		setOffset(0);
		for (SwipeListener listener : new ArrayList<SwipeListener>(mSwipeListeners)) {
			listener.onClose(this);
		}
	}

	private View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	private int getRange(final int offset) {
		final View edgeView = mDragEdges.get(offset > 0 ? DragEdge.Left : DragEdge.Right);
		if (edgeView == null) {
			return 0;
		}
		return mDragDistance > 0 ? Math.max(mDragDistance, edgeView.getWidth()) : edgeView.getWidth();
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		setOffset(mOffset);
	}

	private void setOffset(final int offset) {
		mOffset = offset;
		final View surface = getSurfaceView();
		surface.setTranslationX(offset);
		for (Map.Entry<DragEdge, View> entry : mDragEdges.entrySet()) {
			final View edgeView = entry.getValue();
			if (edgeView == surface) {
				continue;
			}
			if (mShowMode == ShowMode.PullOut) {
				final int edgeLeft = entry.getKey() == DragEdge.Left ? surface.getLeft() + offset - edgeView.getWidth() : surface.getRight() + offset;
				edgeView.setTranslationX(edgeLeft - edgeView.getLeft());
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		if (!mSwipeEnabled) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			onDown(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			trackVelocity(event);
			startDragIfSideways(event);
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!mSwipeEnabled) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onDown(event);
				return true;
			case MotionEvent.ACTION_MOVE:
				trackVelocity(event);
				startDragIfSideways(event);
				if (mDragging) {
					drag(event);
				}
				return true;
			case MotionEvent.ACTION_UP:
				trackVelocity(event);
				if (mDragging) {
					release();
				} else {
					performClick();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					release();
				}
				return true;
			default:
				return true;
		}
	}

	private void onDown(final MotionEvent event) {
		mDownX = event.getRawX();
		mDownY = event.getRawY();
		mDownOffset = mOffset;
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = VelocityTracker.obtain();
		trackVelocity(event);
	}

	private void trackVelocity(final MotionEvent event) {
		if (mVelocityTracker != null) {
			final MotionEvent raw = MotionEvent.obtain(event);
			raw.setLocation(event.getRawX(), event.getRawY());
			mVelocityTracker.addMovement(raw);
			raw.recycle();
		}
	}

	private void startDragIfSideways(final MotionEvent event) {
		final float dx = event.getRawX() - mDownX;
		final float dy = event.getRawY() - mDownY;
		if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			mDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void drag(final MotionEvent event) {
		int offset = mDownOffset + (int) (event.getRawX() - mDownX);
		offset = Math.max(-getRange(-1), Math.min(getRange(1), offset));
		if (offset == mOffset) {
			return;
		}
		for (SwipeListener listener : new ArrayList<SwipeListener>(mSwipeListeners)) {
			if (mOffset == 0) {
				listener.onStartOpen(this);
			} else if (Math.abs(offset) < Math.abs(mOffset) && getOpenStatus() == Status.Open) {
				listener.onStartClose(this);
			}
		}
		setOffset(offset);
		for (SwipeListener listener : new ArrayList<SwipeListener>(mSwipeListeners)) {
			listener.onUpdate(this, offset, 0);
		}
	}

	private void release() {
		mDragging = false;
		mVelocityTracker.computeCurrentVelocity(1000);
		final float xvel = mVelocityTracker.getXVelocity();
		final float yvel = mVelocityTracker.getYVelocity();
		for (SwipeListener listener : new ArrayList<SwipeListener>(mSwipeListeners)) {
			listener.onHandRelease(this, xvel, yvel);
		}
		if (mOffset != 0 && Math.abs(mOffset) * 2 >= getRange(mOffset)) {
			setOffset(mOffset > 0 ? getRange(mOffset) : -getRange(mOffset));
			for (SwipeListener listener : new ArrayList<SwipeListener>(mSwipeListeners)) {
				listener.onOpen(this);
			}
		} else {
			close();
		}
	}
}
