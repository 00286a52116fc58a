/*
 * Alert notification step of the first-run flow. It reuses the alert settings screen with its own
 * layouts, shows the home location as the screen title, and ends the flow. The continue button
 * marks the first-run flow passed, then navigates to a stored pending destination if one is set
 * and clears it so it is used once, or goes to the home screen otherwise. The title is built when
 * content is initialized and rebuilt whenever the home location changes.
 */
package com.belronor.android.weather.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.fragment.OtherSettingsAlertFragment;

public class FUEAlertNotification extends OtherSettingsAlertFragment {

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.FUE_ALERT_NOTIFICATION;
    }

    @Override
    protected int getLayout() {
        return R.layout.fue_alert_notification;
    }

    @Override
    public int getLayoutPage() {
        return R.layout.fue_startup_panel;
    }

    @Override
    public int getLayoutItem() {
        return R.layout.startup_panel_holder;
    }

    @Override
    protected void initializeContent(final LayoutInflater inflater,
                                     final View content) {
        super.initializeContent(inflater, content);
        initView(content);
    }

    /**
     * Rebuilds the title from freshly read settings; it uses getView(), so the fragment view must
     * exist when this runs.
     */
    protected void handleHomeLocationUpdate() {
        final WSIAppLocationsSettings locationsSettings = mWsiApp.getSettingsManager().getSettings(
                WSIAppLocationsSettings.class);
        initScreenTitle(getView(), locationsSettings);
    }

    private void initView(View rootView) {
        final WSIAppLocationsSettings locationsSettings = mWsiApp.getSettingsManager().getSettings(
                WSIAppLocationsSettings.class);

        final View done = rootView
                .findViewById(R.id.location_nickname_continue_button);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                final WSIAppUiSettings settings =
                        mWsiApp.getSettingsManager().getSettings(WSIAppUiSettings.class);
                // Marked before any navigation, so the flow counts as finished whichever
                // destination follows.
                settings.setFirstUserExperienceFlowPassed();

                final DestinationEndPoint destinationEndPoint =
                        settings.getDestinationEndPointToNavigate();

                // INVALID is the marker for no pending destination being stored.
                if (destinationEndPoint != DestinationEndPoint.INVALID) {

                    mComponentsProvider.getNavigator().navigateTo(destinationEndPoint,
                            null, Navigator.NavigationAction.FUE);
                    // Reset after navigating so a later continue does not replay the same
                    // destination.
                    settings.setDestinationEndPointToNavigate(DestinationEndPoint.INVALID);
                } else {
                    mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.HOME,
                            null, Navigator.NavigationAction.FUE);
                }
            }

        });

        initScreenTitle(rootView, locationsSettings);
    }

    private void initScreenTitle(View rootView, WSIAppLocationsSettings locationsSettings) {
        final TextView locationTitle = (TextView) rootView
                .findViewById(R.id.weather_notification_location_title);
        final WSILocation homeLocation = locationsSettings.getHomeLocation();

        // A stationary home location wins; with GPS set as home the title shows the searching
        // text; with neither, the title keeps whatever text the layout gives it.
        if (null != homeLocation) {
            locationTitle.setText(homeLocation.getShortDescription());
        } else if (locationsSettings.isGPSLocationSetAsHome()) {
            locationTitle.setText(R.string.searching);
        }
    }
}
