/* Stand-in for the support library's MotionEventCompat: hands on to the platform's MotionEvent. */
package android.support.v4.view;

import android.view.MotionEvent;

public class MotionEventCompat {

    public static int getActionMasked(final MotionEvent event) {
        return event.getActionMasked();
    }
}
