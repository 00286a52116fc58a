/*
 * A ViewPager that, when its height is wrap_content or unconstrained, takes the height of its
 * tallest attached child. It first measures normally, then measures each child at the pager's
 * exact width under a height cap, and finally measures itself again with the largest child height
 * as an exact height.
 */
package com.belronor.android.framework.utils.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WSIWrapContentHeightViewPager
		extends ViewPager
{
	private static final int MAX_HEIGHT = 2000;

	public WSIWrapContentHeightViewPager( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		// An EXACTLY height skips the extra pass and keeps the first measurement.
		boolean wrapHeight = ( MeasureSpec.getMode( heightMeasureSpec ) == MeasureSpec.AT_MOST );
		boolean unspecifiedHeight = ( MeasureSpec.getMode( heightMeasureSpec ) == MeasureSpec.UNSPECIFIED );

		if ( wrapHeight || unspecifiedHeight )
		{
			int w = getMeasuredWidth();
			// The cap is at least MAX_HEIGHT: a measured height of 800 gives a cap of 2000, and
			// 2400 stays 2400.
			int h = Math.max( getMeasuredHeight(), MAX_HEIGHT );

			int horizontalMeasureSpec = MeasureSpec.makeMeasureSpec( w, MeasureSpec.EXACTLY );

			int max = 0;
			for ( int i = 0; i < getChildCount(); i++ )
			{
				View child = getChildAt( i );

				int verticalMeasureSpec = MeasureSpec.makeMeasureSpec( h, MeasureSpec.AT_MOST );
				child.measure( horizontalMeasureSpec, verticalMeasureSpec );
				max = Math.max( child.getMeasuredHeight(), max );
			}

			// With no children, max stays 0 and the pager measures to zero height.
			super.onMeasure( horizontalMeasureSpec, MeasureSpec.makeMeasureSpec( max, MeasureSpec.EXACTLY ) );
		}
	}
}
