package com.belronor.android.weather.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.location.LocationUtils;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

/**
 * Screen for choosing the alert location. A chosen location becomes the home location, and the
 * screen pops back with RESULT_OK in "screen_result".
 */
public class AlertLocationFragment extends AbstractLocationFragment {

    @Override
    public int getEnterAnimation() {
        return R.anim.slide_in_from_right;
    }

    @Override
    public int getExitAnimation() {
        return R.anim.slide_out_to_right;
    }

    @Override
    public DestinationEndPoint getScreenId() {
        return DestinationEndPoint.ALERT_LOCATION;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);

        TextView titleTv = (TextView) content
                .findViewById(R.id.locations_title);
        titleTv.setText(R.string.settings_alert_location);
    }

    @Override
    public void showHint(boolean isVisible) {
        // The hint is always hidden here, whatever the caller passes.
        super.showHint(false);
    }

    @Override
    protected boolean hasEditButton() {
        return false;
    }

    @Override
    protected boolean hasAddLocationButton() {
        return true;
    }

    @Override
    protected void onLocationClick(int position, WSILocation location) {
        // If location is GPS and thus is pinpointed, or if regular location is pinpointed
        if( ( location == null && position == 0) ||
                LocationUtils.isLocationPinpointed(getActivity(), location)  )   {
            // The GPS row has a null location at position 0, so null is stored as home in that
            // case.
            mLocationsSettings.setHomeLocation(location);
            // came from outside, no need for any fragments saving
            Bundle result = new Bundle(1);
            // The previous screen reads "screen_result" from this bundle to see that a choice was
            // made.
            result.putInt("screen_result", Activity.RESULT_OK);
            mComponentsProvider.getNavigator().popBackStack(result);
        } else {    // we are not pinpointed, let's check results of pinpointer check
            // A location that is not pinpointed is not stored as home. It goes to the nickname
            // screen first, with the extra stored.
            startEditNicknameLocationScreen(location, /*not home location*/false,
                    /*store extra*/true);
        }
    }

    @Override
    protected boolean shouldReturnFromPinpoint() {
        return false;
    }

    @Override
    protected boolean isLocationSelected(WSILocation location) {
        // The GPS row has a null location and counts as selected only while GPS is set as home.
        return (location == null && mLocationsSettings.isGPSLocationSetAsHome()) ||
                mLocationsSettings.isHomeLocation(location);
    }

    @Override
    public void onNavigation(DestinationEndPoint destination) {
        // If 'This is my home' was selected on the Alert Location pinpointer screen
        // we do not need to launch a popup and wait for user select one more time
        // On this screen.
        // Just check if we launched from locations pinpointer screen and location arrived in arguments
        if (getScreenId() == destination && getArguments() != null &&
                getArguments().getBoolean("action_done", false) &&
                getArguments().getParcelable("location_key") != null) {
            // place as home location
            final WSILocation location =
                    getArguments().getParcelable("location_key");
            // The pinpointer screen already confirmed this location as home, so it is stored and
            // the screen closes without asking again.
            mLocationsSettings.setHomeLocation(location);

            // came from outside, no need for any fragments saving
            Bundle result = new Bundle(1);
            result.putInt("screen_result", Activity.RESULT_OK);
            mComponentsProvider.getNavigator().popBackStack(result);

        } else {
            // Any other arrival, or missing arguments, falls back to the default handling.
            super.onNavigation(destination);
        }
    }
}
