package com.belronor.android.weather.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose paging by swipe can be turned off.
 */
public class WSIViewPager extends ViewPager {

	private boolean mPagingEnabled = true;

	public WSIViewPager(final Context context) {
		super(context);
	}

	public WSIViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(final boolean enabled) {
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		return mPagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return mPagingEnabled && super.onTouchEvent(event);
	}
}
