package com.belronor.android.framework.app.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * A dialog with title, message, icon, an optional custom view and positive/negative buttons.
 */
public class AlertDialogFragment extends WSIDialogFragment {

    CharSequence mTitle;
    CharSequence mMessage;
    int mIconResId;
    int mPositiveTextResId;
    View.OnClickListener mPositiveListener;
    int mNegativeTextResId;
    View.OnClickListener mNegativeListener;
    DialogFragmentBuilder.BackButtonListener mBackButtonListener;
    int mMinWidth;
    int mMinHeight;

    private View mCustomView;
    private AlertDialog mDialog;

    AlertDialogFragment(final Navigator navigator, final int requestId) {
        super(navigator, requestId);
    }

    protected void setCustomView(final View view) {
        mCustomView = view;
    }

    /** Builds the dialog; subclasses set their custom view first. */
    protected void initComponents() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setView(mCustomView);
        if (mIconResId != 0) {
            builder.setIcon(mIconResId);
        }
        if (mPositiveTextResId != 0) {
            builder.setPositiveButton(mPositiveTextResId, new ButtonListener(mPositiveListener));
        }
        if (mNegativeTextResId != 0) {
            builder.setNegativeButton(mNegativeTextResId, new ButtonListener(mNegativeListener));
        }
        mDialog = builder.create();
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && mBackButtonListener != null && mBackButtonListener.onBackButton();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        initComponents();
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMinWidth > 0 || mMinHeight > 0) {
            final View decor = getDialog().getWindow().getDecorView();
            decor.setMinimumWidth(mMinWidth);
            decor.setMinimumHeight(mMinHeight);
        }
    }

    private class ButtonListener implements DialogInterface.OnClickListener {
        private final View.OnClickListener mListener;

        ButtonListener(final View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            if (mListener != null) {
                mListener.onClick(mDialog.getButton(which));
            }
        }
    }
}
