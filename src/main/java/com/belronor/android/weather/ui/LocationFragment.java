/*
 * Shows the saved-locations list and turns a tap on a row into a new current location, then
 * returns to the previous screen with RESULT_OK under "screen_result". In edit mode a tap opens
 * nickname editing instead. Row 0 with no location stands for GPS. Selecting it needs the location
 * permission and GPS turned on. If the permission is missing, it is requested with code 122, and
 * onRequestPermissionsResult finishes the same selection once it is granted. isLocationSelected
 * uses the same GPS-or-stationary split to mark the current row.
 */
package com.belronor.android.weather.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.belronor.android.framework.app.settings.location.LocationUtils;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ObjUtils;
import com.belronor.android.framework.utils.PermissionUtils;

/**
 * The LocationFragment which represent the view for location settings.
 */
public class LocationFragment extends AbstractLocationFragment {

    @Override
    public DestinationEndPoint getScreenId() {
        return DestinationEndPoint.LOCATIONS;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected boolean hasEditButton() {
        return true;
    }

    @Override
    protected boolean hasAddLocationButton() {
        return true;
    }

    @Override
    protected void onLocationClick(int position, WSILocation location) {
        if (INTERACTION_MODE_EDIT == mInteractionMode) {
            startEditNicknameLocationScreen(location, false, false);
        } else {
            // A null location at position 0 is the GPS row; any other tap selects a stationary
            // location.
            if (location == null && position == 0) {
                boolean isGPSAvailable = LocationUtils.isGpsEnabled(mWsiApp);
                // Defaults to granted, so the permission check runs only when doCheckPermissions
                // reports that runtime checks apply.
                boolean isGPSPermited = true;
                if (PermissionUtils.doCheckPermissions()) {
                    isGPSPermited = PermissionUtils.isLocationPermissionsGranted(mWsiApp);
                }
                // Permission is checked before GPS availability, so a user missing both is asked
                // for the permission first.
                if (!isGPSPermited) {
                    // Returns without leaving the screen; the outcome arrives in
                    // onRequestPermissionsResult under the same code 122.
                    PermissionUtils.checkLocationPermissions(this, 122);
                    return;
                }
                if (!isGPSAvailable) {
                    mComponentsProvider.getNavigator().showDialog(10036);
                    return;
                }
                mLocationsSettings.setGPSLocationAsCurrent();
            } else {
                mLocationsSettings.setStationaryLocationAsCurrent(location);
            }
            Bundle params = new Bundle(1);
            params.putInt("screen_result", Activity.RESULT_OK);
            mComponentsProvider.getNavigator().popBackStack(params);
        }

    }

    @Override
    protected boolean shouldReturnFromPinpoint() {
        return true;
    }

    @Override
    protected boolean isLocationSelected(WSILocation location) {

        // The GPS row (null) is selected only while GPS is current; any other row is compared with
        // the stored current location.
        return (null == location && mLocationsSettings.isGPSLocationSetAsCurrent())
                || ObjUtils.equals(mLocationsSettings.getCurrentLocation(), location);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array is ignored, as happens when the permission request is interrupted.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 122:
                    // Only the first grant result is checked. On grant it repeats the GPS branch
                    // of onLocationClick, minus the GPS-enabled check.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        mLocationsSettings.setGPSLocationAsCurrent();
                        Bundle params = new Bundle(1);
                        params.putInt("screen_result", Activity.RESULT_OK);
                        mComponentsProvider.getNavigator().popBackStack(params);
                    } else {
                        // The dialog is shown 10 ms later through a Handler on the calling
                        // thread's looper, not directly inside this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mComponentsProvider.getNavigator().showDialog(10047);
                            }
                        }, 10);
                    }
                    break;
            }
        }
    }

}
