package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The location search screen's text box.
 */
public class LocationSearchEditText extends EditText {

    public LocationSearchEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
