package com.belronor.android.framework.app.ui.dialogs;

import android.content.Context;

import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * Describes a dialog that the {@link Navigator} builds each time it shows it.
 */
public abstract class DialogFragmentBuilder {

    public interface BackButtonListener {
        /** True when the back key is handled (the dialog stays). */
        boolean onBackButton();
    }

    protected final Context mContext;
    protected final Navigator mNavigator;
    protected final int mRequestId;
    protected boolean mCancelable = true;
    protected BackButtonListener mBackButtonListener;

    DialogFragmentBuilder(final Context context, final Navigator navigator, final int requestId) {
        mContext = context;
        mNavigator = navigator;
        mRequestId = requestId;
    }

    public void setCancelable(final boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setBackButtonListener(final BackButtonListener listener) {
        mBackButtonListener = listener;
    }

    public boolean isAlertDialogFragmentBuilder() {
        return false;
    }

    public AlertDialogFragmentBuilder asAlertDialogFragmentBuilder() {
        return null;
    }

    public boolean isWarningDialogFragmentBuilder() {
        return false;
    }

    public WarningDialogFragmentBuilder asWarningDialogFragmentBuilder() {
        return null;
    }

    public abstract WSIDialogFragment build();
}
