/* Stand-in for the design library's AppBarLayout: a vertical LinearLayout that does not scroll (its scroll range is 0). */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

    /** Told of the bar's vertical offset. */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public int getTotalScrollRange() {
        return 0;
    }

    public void setExpanded(final boolean expanded, final boolean animate) {
    }
}
