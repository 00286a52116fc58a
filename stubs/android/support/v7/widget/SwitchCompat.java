/* Stand-in for the appcompat SwitchCompat: the platform Switch. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchCompat extends Switch {

    public SwitchCompat(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
