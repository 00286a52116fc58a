package com.belronor.android.framework.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;

/**
 * Base of the application's screens. The hosting activity provides the components (navigator); the screen inflates
 * {@link #getLayout()}, registers its dialogs and fills its content. The navigator shows and hides it
 * ({@link #doPerformShow()} and {@link #doPerformHide()} run while it is started).
 */
public abstract class WSIAppFragment extends Fragment implements Handler.Callback {

    protected final String mTag = getClass().getSimpleName();

    protected WSIApp mWsiApp;
    protected WSIAppComponentsProvider mComponentsProvider;
    protected Handler mUiThreadHandler;
    protected View mFragmentView;

    private boolean mStarted;
    private boolean mShown;

    protected abstract DestinationEndPoint getScreenId();

    protected abstract int getLayout();

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        mWsiApp = (WSIApp) activity.getApplicationContext();
        mComponentsProvider = (WSIAppComponentsProvider) activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUiThreadHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(getLayout(), container, false);
        onRestoreInstanceState(savedInstanceState);
        initDialogBuilders();
        initializeContent(inflater, mFragmentView);
        final View background = getViewForBackground() == 0 ? null : mFragmentView.findViewById(getViewForBackground());
        if (background != null && getBackgroundDrawableResID() != 0) {
            background.setBackgroundResource(getBackgroundDrawableResID());
        }
        return mFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mStarted = true;
        if (mShown) {
            doPerformShow();
        }
    }

    @Override
    public void onStop() {
        mStarted = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mUiThreadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** The navigator shows this screen. */
    public final void performShow() {
        mShown = true;
        if (mStarted) {
            doPerformShow();
        }
    }

    /** The navigator hides this screen. */
    public final void performHide() {
        if (mShown && mStarted) {
            doPerformHide();
        }
        mShown = false;
    }

    protected void doPerformShow() {
    }

    protected void doPerformHide() {
    }

    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    }

    protected void initDialogBuilders() {
    }

    protected void initializeContent(final LayoutInflater inflater, final View content) {
    }

    @Override
    public boolean handleMessage(final Message msg) {
        return false;
    }

    /** True when the screen has its own back steps ({@link #popInternalBackStack(Bundle)}). */
    public boolean hasInternalBackStack() {
        return false;
    }

    /** One back step inside the screen; true when handled, false to let the navigator pop the screen. */
    public boolean popInternalBackStack(final Bundle result) {
        return false;
    }

    /** The animation the screen enters with, or 0 for none. */
    public int getEnterAnimation() {
        return 0;
    }

    /** The animation the screen leaves with, or 0 for none. */
    public int getExitAnimation() {
        return 0;
    }

    /** Whether showing the screen counts as a page view for the analytics. */
    protected boolean triggerAnalyticPageView() {
        return true;
    }

    /** The id of the screen's view that carries the screen's background drawable, or 0. */
    protected int getViewForBackground() {
        return 0;
    }

    /** Whether the hosting activity shows a page header above the screen (then the screen hides its own). */
    protected boolean hasPageHeader() {
        return false;
    }

    /** The screen's own background drawable, or 0 for the theme's. */
    public int getBackgroundDrawableResID() {
        return 0;
    }
}
