/*
 * A warning alert dialog that can carry a checkable text row. The row is configured through
 * package-level setters before the dialog is shown. initComponents builds the row only when a
 * click listener has been set, and a text resource then wins over a plain string. The row is then
 * handed over as the custom view before the parent's initialisation runs.
 */
package com.belronor.android.framework.app.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.weather.R;

public class WarningDialogFragment extends AlertDialogFragment {

    /**
     * -1 marks that no text resource was set, and setCheckBoxText(int) overrides the string.
     */
    private int mCheckTextViewTextResId = -1;
    private String mCheckTextViewTextMsgText;
    private CheckedTextView mCheckBox;

    private View.OnClickListener mCheckTextViewClickListener;

    WarningDialogFragment(Navigator navigator, int requestId) {
        super(navigator, requestId);
    }

    @Override
    public WarningDialogFragment asWarningDialogFragment() {
        return this;
    }

    @Override
    public boolean isWarningDialogFragment() {
        return true;
    }

    public CheckedTextView getCheckedTextView() {
        return mCheckBox;
    }

    void setCheckBoxListener(View.OnClickListener listener) {
        mCheckTextViewClickListener = listener;
    }

    void setCheckBoxText(String msg) {
        mCheckTextViewTextMsgText = msg;
    }

    void setCheckBoxText(int resId) {
        mCheckTextViewTextResId = resId;
    }

    @Override
    protected void initComponents() {
        if (mCheckTextViewClickListener != null) {

            initCheckedTextViewIfNeeded();

            mCheckBox.setOnClickListener(mCheckTextViewClickListener);

            if (-1 != mCheckTextViewTextResId) {
                mCheckBox.setText(mCheckTextViewTextResId);
            } else if (mCheckTextViewTextMsgText != null) {
                mCheckBox.setText(mCheckTextViewTextMsgText);
            }
        }

        // When no listener was set, mCheckBox is still null here, so a null custom view is passed.
        setCustomView(mCheckBox);
        super.initComponents();
    }

    private void initCheckedTextViewIfNeeded() {
        if (mCheckBox == null) {
            // Inflated without a parent, so the dialog decides how the row is placed. The null
            // check keeps a second initComponents call from replacing the view.
            mCheckBox = (CheckedTextView) ((LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.wsi_warning_dialog_fragment_checked_view, null);
        }
    }

}
