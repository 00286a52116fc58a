/*
 * Draws an optional text badge over the seek bar thumb, on top of the normal bar drawing. Text
 * color and size start from framework resources and can be replaced by the thumbBadgeTextColor and
 * thumbBadgeTextSize XML attributes, which then set up a centered, bold, anti-aliased paint.
 * setThumb keeps its own reference to the thumb drawable so onDraw can read its bounds, and
 * setBadgeText stores the text and asks for a redraw.
 */
package com.belronor.android.framework.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.belronor.android.framework.R;

/**
 * Controllable seek bar which inherits all capabilities from {@link ControllableSeekBar}
 * and also supports drawing badge text inside seekbar thumb bounds
 * 
 */
public class ControllableSeekBarWithBadge
		extends ControllableSeekBar
{
    /**
     * These initializers run before the constructor body, so the defaults exist when
     * initFromAttributes reads them as fallbacks.
     */
    private int mDefaultTextColor = ContextCompat.getColor( getContext(), R.color.controllable_seek_bar_with_badge_text_color );
    private float mDefaultTextSize = getContext().getResources().getDimension( R.dimen.controllable_seek_bar_with_badge_text_size );

    private final Rect mBadgeBounds = new Rect();
    private final Paint mBadgeTextPaint;
    /**
     * Has no initializer, so a thumb set through setThumb while the superclass constructor runs is
     * not overwritten afterwards.
     */
    private Drawable mInternalThumb;
    private String mBadgeText;

    public ControllableSeekBarWithBadge( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        // Must run before the paint is set up, because the paint takes the two values this call
        // may replace.
        initFromAttributes( context, attrs );

        mBadgeTextPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        mBadgeTextPaint.setTextAlign( Paint.Align.CENTER );
        mBadgeTextPaint.setTypeface( Typeface.defaultFromStyle( Typeface.BOLD ) );
        mBadgeTextPaint.setColor( mDefaultTextColor );
        mBadgeTextPaint.setTextSize( mDefaultTextSize );
    }

    private void initFromAttributes( Context context, AttributeSet attrs )
    {
        TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.ControllableSeekBarWithBadge, 0, 0 );
        mDefaultTextColor = a.getColor( R.styleable.ControllableSeekBarWithBadge_thumbBadgeTextColor, mDefaultTextColor );
        mDefaultTextSize = a.getDimension( R.styleable.ControllableSeekBarWithBadge_thumbBadgeTextSize, mDefaultTextSize );
        a.recycle();
    }

    @Override
    protected synchronized void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );
        if ( !TextUtils.isEmpty( mBadgeText )  )
        {
            canvas.save();
            // Requires that a thumb has been set through setThumb; the bounds are copied into the
            // reused rect to avoid allocating on each draw.
            mInternalThumb.copyBounds( mBadgeBounds );
            int badgeCenterX = mBadgeBounds.left + (( mBadgeBounds.right - mBadgeBounds.left ) / 2 );      // Find horizontal center of thumb
            // Converts from track coordinates to view coordinates: thumb bounds 100 to 140 give
            // center 120, and with left padding 16 and thumb offset 20 the text is centered at
            // 116.
            badgeCenterX += getPaddingLeft() - getThumbOffset();    // Shift center left by thumb center of mass offset from drawable center of mass
            // The text baseline sits 4 pixels above the bottom of the thumb.
            int badgeBaseY = mBadgeBounds.bottom - 4;                   // Badge base line - some pixels up bottom of thumb
            canvas.drawText( mBadgeText, badgeCenterX, badgeBaseY, mBadgeTextPaint );
            canvas.restore();
        }
    }

    public void setBadgeText( String text )
    {
        mBadgeText = text;
        // Null or empty text removes the badge on the next draw.
        invalidate();
    }

    @Override
    public void setThumb( Drawable d )
    {
        mInternalThumb = d;
        super.setThumb( d );
    }

}
