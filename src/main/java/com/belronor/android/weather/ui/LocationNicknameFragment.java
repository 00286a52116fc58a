/*
 * Shows a location's nickname screen. Its done button makes that location the current stationary
 * location and returns it to the previous screen. The base class's handleFragmentStateIfNeeded
 * decides whether the save goes ahead.
 */
package com.belronor.android.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

public class LocationNicknameFragment extends AbstractLocationPinpointFragment {

    @Override
    protected int getLayout() {
        return R.layout.location_nickname_view;
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.LOCATION_NICKNAME;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);
        initDoneBtn(content);
    }

    private void initDoneBtn(View content) {
        View done = content.findViewById(R.id.location_nickname_view_done);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set before handleFragmentStateIfNeeded runs. When that call returns
                // false, nothing is made current and the screen stays open.
                LocationNicknameFragment.this.mFragmentStatePreservingNeeded = true;
                if (handleFragmentStateIfNeeded()) {
                mLocationSettings.setStationaryLocationAsCurrent(mLocation);
                isNewCurrentLocation = true;
                Bundle navParam = new Bundle();
                // The result bundle carries "action_done" and the location under "location_key"
                // for the screen being returned to.
                navParam.putBoolean("action_done", true);
                navParam.putParcelable("location_key", mLocation);
                mComponentsProvider.getNavigator().popBackStack(navParam);
                }
            }
        });
    }


}
