package com.belronor.android.framework.app.ui.dialogs;

import android.content.Context;
import android.view.View;

import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * Builds {@link WarningDialogFragment}s: alert dialogs with a checkbox.
 */
public class WarningDialogFragmentBuilder extends AlertDialogFragmentBuilder {

    private View.OnClickListener mCheckBoxListener;
    private int mCheckBoxTextResId = -1;
    private String mCheckBoxText;

    WarningDialogFragmentBuilder(final Context context, final Navigator navigator, final int requestId) {
        super(context, navigator, requestId);
    }

    public void setCheckBoxListener(final View.OnClickListener listener) {
        mCheckBoxListener = listener;
    }

    public void setCheckBoxText(final int resId) {
        mCheckBoxTextResId = resId;
    }

    public void setCheckBoxText(final String text) {
        mCheckBoxText = text;
    }

    @Override
    public boolean isWarningDialogFragmentBuilder() {
        return true;
    }

    @Override
    public WarningDialogFragmentBuilder asWarningDialogFragmentBuilder() {
        return this;
    }

    @Override
    protected AlertDialogFragment createFragment() {
        final WarningDialogFragment fragment = new WarningDialogFragment(mNavigator, mRequestId);
        fragment.setCheckBoxListener(mCheckBoxListener);
        fragment.setCheckBoxText(mCheckBoxTextResId);
        fragment.setCheckBoxText(mCheckBoxText);
        return fragment;
    }
}
