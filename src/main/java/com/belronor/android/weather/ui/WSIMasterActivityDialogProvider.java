package com.belronor.android.weather.ui;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.ui.dialogs.AlertDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.R;

/**
 * The dialogs the master activity's screens share, registered for a screen by
 * {@link #initDialogFragmentBuilders(DestinationEndPoint)}: 10036, location services are off.
 */
public class WSIMasterActivityDialogProvider {

    private static WSIMasterActivityDialogProvider sInstance;

    private final WSIAppComponentsProvider mComponentsProvider;
    private final FragmentActivity mActivity;

    private WSIMasterActivityDialogProvider(final WSIApp wsiApp, final WSIAppComponentsProvider componentsProvider,
            final FragmentActivity activity) {
        mComponentsProvider = componentsProvider;
        mActivity = activity;
    }

    /** The provider of the activity (a new one when the activity changed). */
    public static WSIMasterActivityDialogProvider getInstance(final WSIApp wsiApp,
            final WSIAppComponentsProvider componentsProvider, final FragmentActivity activity) {
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new WSIMasterActivityDialogProvider(wsiApp, componentsProvider, activity);
        }
        return sInstance;
    }

    public void initDialogFragmentBuilders(final DestinationEndPoint destination) {
        final AlertDialogFragmentBuilder locationServicesOff = DialogBuildersFactory.createAlertDialogFragmentBuilder(
                mActivity, mComponentsProvider.getNavigator(), 10036);
        locationServicesOff.setTitle(R.string.location_services_off_title);
        locationServicesOff.setMessage(R.string.location_services_off_message);
        locationServicesOff.setCancelable(true);
        locationServicesOff.setPositiveButton(R.string.location_services_off_settings, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        locationServicesOff.setNegativeButton(android.R.string.cancel, null);
        mComponentsProvider.getNavigator().addDialogBuilder(locationServicesOff, 10036, destination);
    }
}
