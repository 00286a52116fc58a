package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A radio group whose buttons come from an adapter.
 */
public class WSIRadioGroup extends RadioGroup {

    /** Gives the group's buttons and which one is checked. */
    public interface Adapter {
        int getCount();

        Object getItem(int position);

        RadioButton getView(int position, RadioGroup parent);

        int getCheckedPosition();
    }

    public WSIRadioGroup(final Context context) {
        super(context);
    }

    public WSIRadioGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final Adapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final RadioButton button = adapter.getView(i, this);
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            addView(button);
        }
        final int checked = adapter.getCheckedPosition();
        if (checked >= 0 && checked < getChildCount()) {
            check(getChildAt(checked).getId());
        }
    }

    /** The position of the button with this id, -1 if none. */
    public int getViewIndex(final int viewId) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == viewId) {
                return i;
            }
        }
        return -1;
    }
}
