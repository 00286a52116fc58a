/*
 * A SeekBar whose touch and trackball input can be turned off. While handleTouch is false, the
 * overridden handlers report each event as consumed and never pass it to SeekBar, so the thumb
 * cannot be moved by the user. setHandleTouch changes this at any time, and it starts enabled.
 */
package com.belronor.android.framework.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The class provide capability for enabling/disabling handling touch events by controls.
 * 
 */
public class ControllableSeekBar
		extends SeekBar
{
    private boolean handleTouch = true;

    public ControllableSeekBar( Context c, AttributeSet attr )
    {
        super( c, attr );
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent event )
    {

        // Returning true while disabled still marks the event as handled instead of letting it go
        // unhandled.
        return ( handleTouch ? super.dispatchTouchEvent( event ) : true );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {

        return ( handleTouch ? super.onTouchEvent( event ) : true );
    }

    @Override
    public boolean onTrackballEvent( MotionEvent event )
    {

        return ( handleTouch ? super.onTrackballEvent( event ) : true );
    }

    public void setHandleTouch( boolean handleTouch )
    {

        this.handleTouch = handleTouch;
    }
}
