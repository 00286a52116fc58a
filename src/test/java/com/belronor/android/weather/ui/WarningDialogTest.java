package com.belronor.android.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;

import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.WarningDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WarningDialogTest {

    @Test
    public void warningDialogShowsItsCheckboxAndReportsTheCheckedState() {
        final MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final Navigator navigator = activity.getNavigator();
        final List<Boolean> answers = new ArrayList<Boolean>();

        final WarningDialogFragmentBuilder builder =
                DialogBuildersFactory.createWarningDialogFragmentBuilder(activity, navigator, 10017);
        builder.setTitle(R.string.app_name);
        builder.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                navigator.getDialog(10017).asWarningDialogFragment().getCheckedTextView().toggle();
            }
        });
        builder.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                answers.add(navigator.getDialog(10017).asWarningDialogFragment().getCheckedTextView().isChecked());
            }
        });
        navigator.addDialogBuilder(builder, 10017, DestinationEndPoint.PRIVACY_POLICY);
        assertTrue(navigator.getBuilder(10017, DestinationEndPoint.PRIVACY_POLICY).isWarningDialogFragmentBuilder());

        navigator.showDialog(10017);
        shadowOf(Looper.getMainLooper()).idle();
        final CheckedTextView checkBox = navigator.getDialog(10017).asWarningDialogFragment().getCheckedTextView();
        assertTrue(checkBox.isShown());
        checkBox.performClick();
        ((AlertDialog) navigator.getDialog(10017).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertTrue(answers.get(0));
        assertNull(navigator.getDialog(10017));
    }
}
