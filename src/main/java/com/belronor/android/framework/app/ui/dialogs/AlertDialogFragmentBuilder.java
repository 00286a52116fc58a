package com.belronor.android.framework.app.ui.dialogs;

import android.content.Context;
import android.view.View;

import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * Builds {@link AlertDialogFragment}s.
 */
public class AlertDialogFragmentBuilder extends DialogFragmentBuilder {

    private CharSequence mTitle;
    private CharSequence mMessage;
    private int mIconResId;
    private int mPositiveTextResId;
    private View.OnClickListener mPositiveListener;
    private int mNegativeTextResId;
    private View.OnClickListener mNegativeListener;
    private int mMinWidth;
    private int mMinHeight;

    AlertDialogFragmentBuilder(final Context context, final Navigator navigator, final int requestId) {
        super(context, navigator, requestId);
    }

    public void setTitle(final int resId) {
        mTitle = mContext.getString(resId);
    }

    public void setTitle(final String title) {
        mTitle = title;
    }

    public void setMessage(final int resId) {
        mMessage = mContext.getString(resId);
    }

    public void setMessage(final String message) {
        mMessage = message;
    }

    public void setIcon(final int resId) {
        mIconResId = resId;
    }

    public void setPositiveButton(final int textResId, final View.OnClickListener listener) {
        mPositiveTextResId = textResId;
        mPositiveListener = listener;
    }

    public void setNegativeButton(final int textResId, final View.OnClickListener listener) {
        mNegativeTextResId = textResId;
        mNegativeListener = listener;
    }

    public void setMinSize(final int width, final int height) {
        mMinWidth = width;
        mMinHeight = height;
    }

    @Override
    public boolean isAlertDialogFragmentBuilder() {
        return true;
    }

    @Override
    public AlertDialogFragmentBuilder asAlertDialogFragmentBuilder() {
        return this;
    }

    protected AlertDialogFragment createFragment() {
        return new AlertDialogFragment(mNavigator, mRequestId);
    }

    @Override
    public WSIDialogFragment build() {
        final AlertDialogFragment fragment = createFragment();
        fragment.mTitle = mTitle;
        fragment.mMessage = mMessage;
        fragment.mIconResId = mIconResId;
        fragment.mPositiveTextResId = mPositiveTextResId;
        fragment.mPositiveListener = mPositiveListener;
        fragment.mNegativeTextResId = mNegativeTextResId;
        fragment.mNegativeListener = mNegativeListener;
        fragment.mBackButtonListener = mBackButtonListener;
        fragment.mMinWidth = mMinWidth;
        fragment.mMinHeight = mMinHeight;
        fragment.setCancelable(mCancelable);
        return fragment;
    }
}
