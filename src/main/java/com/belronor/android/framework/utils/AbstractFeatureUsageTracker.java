package com.belronor.android.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.belronor.android.framework.app.ui.dialogs.AlertDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * Counts the visits in which a feature was not used (in the default preferences). When the count reaches the
 * threshold, a tip about the feature is shown through the navigator and the count starts again; using the feature
 * resets it.
 */
public abstract class AbstractFeatureUsageTracker {

    private Navigator mNavigator;

    protected abstract int getTitle();

    protected abstract int getMessage();

    protected abstract String getTrackingPreferenceKey(Context appContext);

    protected abstract int getThresholdValue();

    protected abstract int getDialogId();

    /** The tip is registered for {@code destination} and shown through {@code navigator}. */
    public void setNavigator(final Navigator navigator, final Context context, final DestinationEndPoint destination) {
        mNavigator = navigator;
        final AlertDialogFragmentBuilder builder = DialogBuildersFactory.createAlertDialogFragmentBuilder(context,
                navigator, getDialogId());
        builder.setTitle(getTitle());
        builder.setMessage(getMessage());
        builder.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mNavigator != null) {
                    mNavigator.dismissDialog(getDialogId());
                }
            }
        });
        navigator.addDialogBuilder(builder, getDialogId(), destination);
    }

    public void releaseNavigator() {
        mNavigator = null;
    }

    public void onFeatureIsInUse(final Context context) {
        getPreferences(context).edit().putInt(getTrackingPreferenceKey(context.getApplicationContext()), 0).apply();
    }

    public void onFeatureNotInUse(final Context context) {
        final String key = getTrackingPreferenceKey(context.getApplicationContext());
        final SharedPreferences prefs = getPreferences(context);
        int count = prefs.getInt(key, 0) + 1;
        if (count >= getThresholdValue() && mNavigator != null) {
            mNavigator.showDialog(getDialogId());
            count = 0;
        }
        prefs.edit().putInt(key, count).apply();
    }

    private static SharedPreferences getPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
