/*
 * Pinpoint step of the first-run flow for a chosen location. Location saving in the base class is
 * switched off on start. The continue button hands state handling to the base class and, only when
 * that succeeds, stores the location as both home and current and moves on to the weather
 * notification step. The duplicate-location dialog is narrowed to new locations that have no
 * alias.
 */
package com.belronor.android.weather.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.UIUtils;
import com.belronor.android.weather.R;

public class FUELocationPinpointFragment extends AbstractLocationPinpointFragment {

    @Override
    public void onStart() {
        super.onStart();
        // no need for location saving
        mIsNeedSaveLocation = false;
    }

    @Override
    protected int getLayout() {
        return R.layout.fue_location_pinpoint;
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.FUE_LOCATION_PINPOINT;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);
        initContinueBtn(content);
    }

    @Override
    protected boolean shouldShowDuplicateLocationsDialog( final WSILocation location,
                                                          final String alias, final boolean isAliasChanged) {
        // The loop stops at the first stationary location equal to this one. Only a new location
        // can trigger the dialog, and then only if the alias is empty and the location is not a
        // default one. For example, a new, non-default location equal to a saved one with alias ""
        // gives true. Any other case, including no match at all, gives false.
        for (WSILocation locItem : mLocationSettings.getStationaryLocations()) {
            if (locItem.equals(location) && mIsNewLocation) {
                return (TextUtils.isEmpty (alias) &&
                        !location.isDefaultLocation());
            }
        }
        return false;
    }

    private void initContinueBtn(View content) {
        final View done = content
                .findViewById(R.id.location_nickname_continue_button);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                UIUtils.hideSoftKeyboard(v);
                // The flag is set before handleFragmentStateIfNeeded runs so the flag is already
                // in place when it is read. Settings change and navigation happen only if that
                // call returns true.
                mFragmentStatePreservingNeeded = true;
                if( handleFragmentStateIfNeeded() ) {
                    mLocationSettings.setHomeLocation(mLocation);
                    mLocationSettings.setStationaryLocationAsCurrent (mLocation);

                    mComponentsProvider.getNavigator().navigateTo(
                            DestinationEndPoint.FUE_WEATHER_NOTIFICATION,
                            null, Navigator.NavigationAction.FUE);
                }
            }

        });
    }
}
