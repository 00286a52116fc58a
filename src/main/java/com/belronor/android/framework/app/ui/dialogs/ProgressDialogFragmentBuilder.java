package com.belronor.android.framework.app.ui.dialogs;

import android.content.Context;
import android.widget.ProgressBar;

import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * Builds progress dialogs: a message over an indeterminate progress bar.
 */
public class ProgressDialogFragmentBuilder extends DialogFragmentBuilder {

    private CharSequence mMessage;

    ProgressDialogFragmentBuilder(final Context context, final Navigator navigator, final int requestId) {
        super(context, navigator, requestId);
    }

    public void setMessage(final int resId) {
        mMessage = mContext.getString(resId);
    }

    @Override
    public WSIDialogFragment build() {
        final AlertDialogFragment fragment = new AlertDialogFragment(mNavigator, mRequestId);
        fragment.mMessage = mMessage;
        fragment.setCustomView(new ProgressBar(mContext));
        fragment.mBackButtonListener = mBackButtonListener;
        fragment.setCancelable(mCancelable);
        return fragment;
    }
}
