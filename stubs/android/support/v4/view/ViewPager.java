/*
 * Stand-in for the support library's ViewPager: a small working pager. It keeps the pages within the offscreen
 * limit of the current one instantiated, lays the current page out over the whole view and turns the page on a
 * horizontal fling.
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter mAdapter;
    private int mCurrentItem;
    private int mOffscreenPageLimit = 1;
    private int mPageMargin;
    private final Map<Integer, Object> mItems = new TreeMap<Integer, Object>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();
    private OnPageChangeListener mOnPageChangeListener;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private final GestureDetector mGestureDetector;

    public ViewPager(final Context context) {
        this(context, null);
    }

    public ViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                setCurrentItem(mCurrentItem + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setAdapter(final PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            for (final Map.Entry<Integer, Object> item : mItems.entrySet()) {
                mAdapter.destroyItem(this, item.getKey(), item.getValue());
            }
            mItems.clear();
            removeAllViews();
        }
        mAdapter = adapter;
        mCurrentItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(final int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(final int item, final boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        final int position = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        final boolean changed = position != mCurrentItem;
        mCurrentItem = position;
        populate();
        if (changed) {
            for (final OnPageChangeListener listener : allListeners()) {
                listener.onPageSelected(position);
                listener.onPageScrolled(position, 0, 0);
                listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
            }
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setOffscreenPageLimit(final int limit) {
        mOffscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void setPageMargin(final int marginPixels) {
        mPageMargin = marginPixels;
        requestLayout();
    }

    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    private List<OnPageChangeListener> allListeners() {
        final List<OnPageChangeListener> result = new ArrayList<OnPageChangeListener>(mListeners);
        if (mOnPageChangeListener != null) {
            result.add(mOnPageChangeListener);
        }
        return result;
    }

    private void dataSetChanged() {
        for (final Map.Entry<Integer, Object> item : new ArrayList<Map.Entry<Integer, Object>>(mItems.entrySet())) {
            final int newPosition = mAdapter.getItemPosition(item.getValue());
            if (newPosition == PagerAdapter.POSITION_NONE || item.getKey() >= mAdapter.getCount()) {
                mItems.remove(item.getKey());
                mAdapter.destroyItem(this, item.getKey(), item.getValue());
            }
        }
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, mAdapter.getCount() - 1));
        populate();
    }

    private void populate() {
        if (mAdapter == null) {
            return;
        }
        final int first = Math.max(0, mCurrentItem - mOffscreenPageLimit);
        final int last = Math.min(mAdapter.getCount() - 1, mCurrentItem + mOffscreenPageLimit);
        for (final Integer position : new ArrayList<Integer>(mItems.keySet())) {
            if (position < first || position > last) {
                mAdapter.destroyItem(this, position, mItems.remove(position));
            }
        }
        for (int position = first; position <= last; position++) {
            if (!mItems.containsKey(position)) {
                mItems.put(position, mAdapter.instantiateItem(this, position));
            }
        }
        requestLayout();
        invalidate();
    }

    private int positionOf(final View child) {
        for (final Map.Entry<Integer, Object> item : mItems.entrySet()) {
            if (mAdapter.isViewFromObject(child, item.getValue())) {
                return item.getKey();
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = getDefaultSize(0, widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        final int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec;
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = maxChildHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final int left = (positionOf(child) - mCurrentItem) * (width + mPageMargin);
            child.layout(left, 0, left + width, child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
