package com.garrotor.advert.internal.mraidtools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The SDK's confirmation and progress dialogs.
 */
public class Dialogs {

    public interface ConfirmationDialogListener {
        void onConfirmed();

        void onCancel();
    }

    public interface ProgressDialogListener {
        void onCancel();
    }

    public static void showConfirmationDialog(final Context context, final ConfirmationDialogListener listener,
                                              final String message, final String yes, final String no) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        listener.onConfirmed();
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        listener.onCancel();
                    }
                })
                .setCancelable(false).show();
    }

    @SuppressWarnings("deprecation")
    public static ProgressDialog createProgressDialog(final Context context, final ProgressDialogListener listener,
                                                      final String message, final String cancel) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                listener.onCancel();
            }
        });
        return dialog;
    }
}
