package com.belronor.android.framework.app.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.belronor.android.framework.utils.DestinationEndPoint;

/**
 * The activity's root view: the containers the screens open in.
 */
public abstract class ApplicationRootView extends FrameLayout {

    protected ApplicationRootView(final Context context) {
        super(context);
    }

    /** The id of the container the destination's screen opens in. */
    public abstract int getViewForExternalScreen(DestinationEndPoint target);

    /** The content above the ad holder (what a snapshot of the screen shows). */
    public abstract View getRootViewContentWithoutAdvertising();

    /** The view showing the screens' background picture. */
    public abstract View getBackgroundView();
}
