package com.belronor.android.framework.app.ui.dialogs;

import android.content.Context;

import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * Creates the dialog builders.
 */
public final class DialogBuildersFactory {

    private DialogBuildersFactory() {
    }

    public static AlertDialogFragmentBuilder createAlertDialogFragmentBuilder(final Context context,
            final Navigator navigator, final int requestId) {
        return new AlertDialogFragmentBuilder(context, navigator, requestId);
    }

    public static WarningDialogFragmentBuilder createWarningDialogFragmentBuilder(final Context context,
            final Navigator navigator, final int requestId) {
        return new WarningDialogFragmentBuilder(context, navigator, requestId);
    }

    public static ProgressDialogFragmentBuilder createProgressDialogFragmentBuilder(final Context context,
            final Navigator navigator, final int requestId) {
        return new ProgressDialogFragmentBuilder(context, navigator, requestId);
    }
}
