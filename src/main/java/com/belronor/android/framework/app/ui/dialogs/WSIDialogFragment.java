package com.belronor.android.framework.app.ui.dialogs;

import android.app.DialogFragment;
import android.content.DialogInterface;

import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * Base of the application's dialogs: shown by the {@link Navigator} under a dialog id.
 */
public abstract class WSIDialogFragment extends DialogFragment {

    protected final Navigator mNavigator;
    protected final int mRequestId;

    WSIDialogFragment(final Navigator navigator, final int requestId) {
        mNavigator = navigator;
        mRequestId = requestId;
    }

    public boolean isWarningDialogFragment() {
        return false;
    }

    public WarningDialogFragment asWarningDialogFragment() {
        return null;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        mNavigator.onDialogDismissed(mRequestId, this);
    }
}
