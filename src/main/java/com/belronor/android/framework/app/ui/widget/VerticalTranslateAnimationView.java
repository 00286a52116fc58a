package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Vertical scroll view whose scrolling can be switched off (a collapsed description does not scroll).
 */
public class VerticalTranslateAnimationView extends ScrollView {

    private boolean mScrollingEnabled;

    public VerticalTranslateAnimationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(final boolean scrollingEnabled) {
        mScrollingEnabled = scrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return mScrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        return mScrollingEnabled && super.onTouchEvent(ev);
    }
}
