/*
 * Counts how many of the active headlines are dismissed and shows a hidden-count message, sliding
 * in from above when it appears. It listens to the app's HeadlinesManager only while attached to a
 * window; each update is counted on the calling thread and applied through post on the view's
 * thread. Tapping slides it back up, hides it and asks the manager to reveal the dismissed
 * headlines, and the click is also forwarded to any listener the caller set.
 */
package com.belronor.android.framework.app.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.headlines.HeadlinesUpdatesListener;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.weather.R;

import java.util.Set;

public class HiddenHeadlineTextView extends TextView implements HeadlinesUpdatesListener, View.OnClickListener {

    private static final String TAG = HiddenHeadlineTextView.class.getSimpleName();

    private HeadlinesManager mHeadlineManager;
    /**
     * Holds the listener passed to setOnClickListener; the view's real listener stays this class,
     * so both run on a click.
     */
    private View.OnClickListener mExternalClickListener;

    public HiddenHeadlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HiddenHeadlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HiddenHeadlineTextView(Context context) {
        super(context);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HiddenHeadlineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // In the layout editor the manager is not fetched and no click handling is installed.
        if (!isInEditMode()) {
            // super is called because the override below only stores an external listener.
            super.setOnClickListener(this);
            mHeadlineManager = getHeadlinesManager();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attach and detach, so the manager holds this view only while it
        // is in a window.
        getHeadlinesManager().registerHeadlinesUpdatesListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getHeadlinesManager().unregisterHeadlinesUpdatesListener(this);
    }

    @Override
    public void onHeadlineUpdated(WSILocation location, Set<HeadlineItem> activeHeadlineItems) {

        int hiddenCount = 0;
        for (HeadlineItem item : activeHeadlineItems) {
            if (mHeadlineManager.isDismissed(item)) {
                hiddenCount++;
            }
        }
        final int count = hiddenCount;
        // The count goes into a final copy so the runnable can use it; post moves setText and
        // setVisibility onto the view's thread.
        post(new Runnable() {
            @Override
            public void run() {
                onHeadlineUpdated(count);
            }
        });
        
    }

    private void onHeadlineUpdated(int count) {
        // Above 1 uses the plural string with the count put in place of %@, e.g. 3 gives the
        // plural text with 3; 0 or 1 uses the singular string, but 0 then makes the view
        // invisible.
        setText(count > 1 ? getResources().getString(R.string.headlines_hidden_plural).replace("%@", String.valueOf(count)) : getResources().getString(R.string.headlines_hidden_one));
        setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private HeadlinesManager getHeadlinesManager() {
        return ((WSIApp) getContext().getApplicationContext()).getHeadlinesManager();
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change, so repeated VISIBLE calls do not replay the slide-in.
        if (getVisibility() != visibility) {
            if (visibility == View.VISIBLE) {
                // Starts one full height above its place and animates down to 0; before layout the
                // height is 0, so no slide is seen.
                setTranslationY(-getHeight());
                super.setVisibility(View.VISIBLE);
                animate().translationY(0).start();
            } else {
                super.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Slides up out of view first; only when that ends is it hidden, its offset reset to 0 so
        // the next show starts from its place, and the headlines revealed.
        animate().translationY(-getHeight()).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
                setTranslationY(0);
                getHeadlinesManager().revealDismissedHeadlines();
                
            }
        }).start();
        // The external listener runs at once, before the slide-up animation ends.
        if (mExternalClickListener != null) {
            mExternalClickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mExternalClickListener = l;
    }
}
