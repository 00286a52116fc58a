/*
 * Search step of the first-run flow. Picking a result saves it at once as both home and current
 * location, then opens the pinpoint step with that location passed in the arguments.
 */
package com.belronor.android.weather.ui;

import android.os.Bundle;

import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

public class FUELocationSearchFragment extends LocationSearchFragment {

    @Override
    protected int getLayout() {
        return R.layout.fue_location_search_view;
    }

    @Override
    public DestinationEndPoint getScreenId() {
        return DestinationEndPoint.FUE_LOCATION_SEARCH;
    }

    @Override
    protected int getSearchResultListViewItemLayout() {
        return R.layout.fue_location_search_item;
    }

    @Override
    protected void onSearchResultItemClick(final WSILocation location)
    {
        final WSIAppLocationsSettings locationsSettings = mWsiApp.getSettingsManager()
                .getSettings(WSIAppLocationsSettings.class);

        // Saved before navigating, so the pinpoint step starts with this location already home and
        // current.
        locationsSettings.setHomeLocation(location);
        locationsSettings.setStationaryLocationAsCurrent(location);

        // Pinpoint arguments: the picked location, flagged as new (picks from the saved list pass
        // false) and not set as home.
        final Bundle arguments = new Bundle(3);
        arguments.putParcelable("location_key", location);
        arguments.putBoolean("new_location_key", true);
        arguments.putBoolean("location_set_as_home_key", false);
        mComponentsProvider.getNavigator()
                    .navigateTo(DestinationEndPoint.FUE_LOCATION_PINPOINT,
                                arguments, Navigator.NavigationAction.FUE);
    }
}
