package com.belronor.android.framework.app.ui.navigation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.ui.ApplicationRootView;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.WSIDialogFragment;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.utils.DestinationEndPoint;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Moves between the screens: each destination registered with its screen class opens in the root view's container
 * for it. A root destination (a page) starts a new back stack; others go on top of the current one. Popping merges
 * the result into the arguments of the screen below and tells the listeners. Dialogs are registered per
 * destination and shown for the current one.
 */
public class Navigator {

    private static final String TAG = "Navigator";

    public enum NavigationAction {
        PANEL_VIEW, OPEN_VIA_PAGE, OPEN_VIA_BACKPRESS, CLICK_VIA_MENU, CLICK_VIA_MAP, FUE, STARTUP,
        INLINE_HOME_HEADLINE, INLINE_DAILY_HEADLINE, INLINE_HOURLY_HEADLINE, TOP_OF_DAILY_HEADLINE, TOP_OF_HOURLY_HEADLINE
    }

    public interface OnNavigationListener {
        void onNavigation(DestinationEndPoint endPoint);
    }

    private static class Entry {
        final DestinationEndPoint mDestination;
        final WSIAppFragment mFragment;

        Entry(final DestinationEndPoint destination, final WSIAppFragment fragment) {
            mDestination = destination;
            mFragment = fragment;
        }
    }

    private final FragmentActivity mActivity;
    private final ApplicationRootView mRootView;
    private final Map<DestinationEndPoint, Class<? extends WSIAppFragment>> mScreens;
    private final Set<DestinationEndPoint> mRootDestinations;
    private final List<Entry> mBackStack = new ArrayList<Entry>();
    private final List<OnNavigationListener> mListeners = new ArrayList<OnNavigationListener>();
    private final Map<DestinationEndPoint, SparseArray<DialogFragmentBuilder>> mDialogBuilders =
            new EnumMap<DestinationEndPoint, SparseArray<DialogFragmentBuilder>>(DestinationEndPoint.class);
    private final SparseArray<WSIDialogFragment> mDialogs = new SparseArray<WSIDialogFragment>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Navigator(final FragmentActivity activity, final ApplicationRootView rootView,
            final Map<DestinationEndPoint, Class<? extends WSIAppFragment>> screens,
            final Set<DestinationEndPoint> rootDestinations) {
        mActivity = activity;
        mRootView = rootView;
        mScreens = screens;
        mRootDestinations = rootDestinations;
    }

    public DestinationEndPoint getCurrentDestination() {
        return mBackStack.isEmpty() ? DestinationEndPoint.INVALID : top().mDestination;
    }

    /** How a headline tapped on the current screen is opened. */
    public NavigationAction getHeadlineAction() {
        switch (getCurrentDestination()) {
            case DAILY:
                return NavigationAction.INLINE_DAILY_HEADLINE;
            case HOURLY:
                return NavigationAction.INLINE_HOURLY_HEADLINE;
            default:
                return NavigationAction.INLINE_HOME_HEADLINE;
        }
    }

    public WSIAppFragment getFragmentByDestination(final DestinationEndPoint destination) {
        for (int i = mBackStack.size() - 1; i >= 0; i--) {
            if (mBackStack.get(i).mDestination == destination) {
                return mBackStack.get(i).mFragment;
            }
        }
        return null;
    }

    /** Opens the destination's screen with {@code args} (an empty Bundle when null). */
    public void navigateTo(final DestinationEndPoint destination, final Bundle args, final NavigationAction action) {
        final Class<? extends WSIAppFragment> screen = mScreens.get(destination);
        if (screen == null) {
            if (AppConfigInfo.DEBUG) {
                Log.d(TAG, "navigateTo :: no screen for " + destination + " (" + action + ")");
            }
            return;
        }
        final WSIAppFragment fragment;
        try {
            fragment = screen.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Can't create the screen of " + destination, e);
        }
        fragment.setArguments(args != null ? args : new Bundle());

        final android.support.v4.app.FragmentTransaction transaction =
                mActivity.getSupportFragmentManager().beginTransaction();
        if (mRootDestinations.contains(destination)) {
            for (Entry entry : mBackStack) {
                entry.mFragment.performHide();
                transaction.remove(entry.mFragment);
            }
            mBackStack.clear();
        } else if (!mBackStack.isEmpty()) {
            top().mFragment.performHide();
            transaction.hide(top().mFragment);
        }
        transaction.add(mRootView.getViewForExternalScreen(destination), fragment, destination.name());
        transaction.commitAllowingStateLoss();
        mBackStack.add(new Entry(destination, fragment));
        fragment.performShow();
        WSIApp.from(mActivity).getAnalyticsProvider().onPageOpen(destination, action);
        notifyListeners(destination);
    }

    public boolean popBackStack() {
        return popBackStack(new Bundle());
    }

    /**
     * Goes back one step: the current screen's own step if it has one, else to the screen below, whose arguments get
     * {@code result}. False at the root.
     */
    public boolean popBackStack(final Bundle result) {
        if (mBackStack.isEmpty()) {
            return false;
        }
        final WSIAppFragment current = top().mFragment;
        if (current.hasInternalBackStack() && current.popInternalBackStack(result)) {
            return true;
        }
        if (mBackStack.size() == 1) {
            return false;
        }
        mBackStack.remove(mBackStack.size() - 1);
        final Entry now = top();
        if (result != null && now.mFragment.getArguments() != null) {
            now.mFragment.getArguments().putAll(result);
        }
        current.performHide();
        mActivity.getSupportFragmentManager().beginTransaction()
                .remove(current)
                .show(now.mFragment)
                .detach(now.mFragment)
                .commitAllowingStateLoss();
        now.mFragment.performShow();
        notifyListeners(now.mDestination);
        // as the platform's back stack does, the screen below makes its view again (after the detach has run), so
        // it shows the current settings and data
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mBackStack.isEmpty() && top() == now) {
                    mActivity.getSupportFragmentManager().beginTransaction().attach(now.mFragment)
                            .commitAllowingStateLoss();
                }
            }
        });
        return true;
    }

    public void registerNavigationListener(final OnNavigationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterNavigationListener(final OnNavigationListener listener) {
        mListeners.remove(listener);
    }

    private void notifyListeners(final DestinationEndPoint destination) {
        for (OnNavigationListener listener : new ArrayList<OnNavigationListener>(mListeners)) {
            listener.onNavigation(destination);
        }
    }

    private Entry top() {
        return mBackStack.get(mBackStack.size() - 1);
    }

    // Dialogs

    public void addDialogBuilder(final DialogFragmentBuilder builder, final int dialogId,
            final DestinationEndPoint destination) {
        SparseArray<DialogFragmentBuilder> builders = mDialogBuilders.get(destination);
        if (builders == null) {
            builders = new SparseArray<DialogFragmentBuilder>();
            mDialogBuilders.put(destination, builders);
        }
        builders.put(dialogId, builder);
    }

    public DialogFragmentBuilder getBuilder(final int dialogId, final DestinationEndPoint destination) {
        final SparseArray<DialogFragmentBuilder> builders = mDialogBuilders.get(destination);
        return builders == null ? null : builders.get(dialogId);
    }

    /** Shows the dialog the current destination registered under {@code dialogId}. */
    public void showDialog(final int dialogId) {
        final DialogFragmentBuilder builder = getBuilder(dialogId, getCurrentDestination());
        if (builder == null) {
            Log.w(TAG, "showDialog :: no dialog " + dialogId + " for " + getCurrentDestination());
            return;
        }
        dismissDialog(dialogId);
        final WSIDialogFragment dialog = builder.build();
        mDialogs.put(dialogId, dialog);
        dialog.show(mActivity.getFragmentManager(), String.valueOf(dialogId));
    }

    public void dismissDialog(final int dialogId) {
        final WSIDialogFragment dialog = mDialogs.get(dialogId);
        if (dialog != null) {
            mDialogs.remove(dialogId);
            dialog.dismissAllowingStateLoss();
        }
    }

    /** The dialog shown under {@code dialogId}, or null. */
    public WSIDialogFragment getDialog(final int dialogId) {
        return mDialogs.get(dialogId);
    }

    /** A dialog was closed by the user. */
    public void onDialogDismissed(final int dialogId, final WSIDialogFragment dialog) {
        if (mDialogs.get(dialogId) == dialog) {
            mDialogs.remove(dialogId);
        }
    }
}
