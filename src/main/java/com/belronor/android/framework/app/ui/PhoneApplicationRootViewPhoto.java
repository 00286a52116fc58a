/*
 * Phone root view variant that sets up a transparent-scrim navigation drawer and fills it from
 * configuration. initContent adjusts the inherited bar and drawer settings.
 * initNavigationDrawerItems adds one item per configured page, then an empty item, then fixed
 * Locations, Settings, Feedback and Help entries, then the common items. While the drawer is open
 * the in-bars content is hidden. On close it fades back in and the background is resolved again
 * for the current destination, as it also is after each forecast update.
 */
package com.belronor.android.framework.app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.advertising.WSIAppAdvertisingSettings;
import com.belronor.android.framework.app.settings.ui.PageConfiguration;
import com.belronor.android.framework.app.settings.ui.PagesConfigurationHolder;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.drawer.NavigationItemCallback;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.R;

class PhoneApplicationRootViewPhoto extends PhoneApplicationRootView {

	PhoneApplicationRootViewPhoto(final Activity rootActivity, final WSIApp wsiApp, final WSIAppComponentsProvider componentsProvider) {
		super(rootActivity, wsiApp, componentsProvider);
	}

	@Override
	protected void initContent() {
		super.initContent();
		setControlBarHolderEnabled(2, false);
		getNavigationDrawerController().setScrimColor(Color.TRANSPARENT);
		getNavigationDrawerController().setHeaderIconInsteadOfLabel();
		getNavigationDrawerController().setDrawerLockMode(1);
	}

	/** {@inheritDoc} */
	@Override
	protected void initNavigationDrawerItems() {
		// Items follow the order returned by the pages configuration; each page is added with the
		// flag true.
		PagesConfigurationHolder pageConfigurationHolder = mWSIApp.getSettingsManager().getSettings(WSIAppUiSettings.class).getPagesConfiguration();
		for (PageConfiguration pageConfiguration : pageConfigurationHolder.getPagesConfiguration()) {
			addNavigationDrawerItem(pageConfiguration, true);
		}

		// Entry with an empty label, no callback and the INVALID destination, placed between the
		// page items and the fixed items.
		addNavigationDrawerItem("", null, DestinationEndPoint.INVALID);

		addNavigationDrawerItem(R.string.locations_title, new NavigationItemCallback() {
			@Override
			public void performAction() {
				mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.LOCATIONS, null, Navigator.NavigationAction.CLICK_VIA_MENU);
			}
		}, DestinationEndPoint.LOCATIONS);

		addNavigationDrawerItem(R.string.menu_option_settings, new NavigationItemCallback() {
			@Override
			public void performAction() {
				startSettingsScreen();
			}
		}, DestinationEndPoint.SETTINGS_OTHER);

		addNavigationDrawerItem(R.string.help_screen_header_feedback, new NavigationItemCallback() {
			@Override
			public void performAction() {
				startFeedBackScreen();
			}
		}, DestinationEndPoint.FEEDBACK);

		addNavigationDrawerItem(R.string.menu_option_help, new NavigationItemCallback() {
			@Override
			public void performAction() {
				mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.HELP, null, Navigator.NavigationAction.CLICK_VIA_MENU);
			}
		}, DestinationEndPoint.HELP);

		addCommonNavigationDrawerItems();
	}

	/** {@inheritDoc} */
	@Override
	protected int getSettingsButtonIcon() {
		return R.drawable.hamburger_icon;
	}

	/** {@inheritDoc} */
	@Override
	public int getViewForExternalScreen(DestinationEndPoint target) {
		// Worked case: ads enabled and a target that needs no ads gives the container without ads
		// and bars. With ads disabled, a target needing the control bar gives the within-bars
		// container, and one not needing it gives the container without advertising.
		boolean isAdsEnabledForApplication = mWSIApp.getSettingsManager().getSettings(WSIAppAdvertisingSettings.class).shouldDisplayAdvertising();
		return (isAdsEnabledForApplication && !target.isAdvertisingRequired())
				? R.id.application_root_view_content_without_ads_and_bars
				: !target.isControlBarRequired()
				? R.id.application_root_view_content_without_advertising
				: R.id.application_root_view_content_within_bars;
	}

	/** {@inheritDoc} */
	@Override
	protected boolean isBackgroundImageChangeAnimated() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	protected void handleWeatherForecastUpdate(WeatherInfo weatherInfo) {
		super.handleWeatherForecastUpdate(weatherInfo);
		resolveScreenBackground(mComponentsProvider.getNavigator().getCurrentDestination(), true);
	}

	/** {@inheritDoc} */
	@Override
	public void onBeforeNavigationDrawerOpened() {
		super.onBeforeNavigationDrawerOpened();
		// With the scrim transparent, hiding the content leaves only the background visible behind
		// the open drawer.
		mContentHolderWithinBarsContainer.setVisibility(View.GONE);
		setBackgroundImage(2, false);
	}

	/** {@inheritDoc} */
	@Override
	public void onNavigationDrawerClosed() {
		super.onNavigationDrawerClosed();
		// Posting defers the fade until the current message finishes. The 300 ms alpha animation
		// runs from 0 to 1, and fill-before applies alpha 0 before it starts, so the content does
		// not flash fully visible first.
		post(new Runnable() {
			@Override
			public void run() {
				AlphaAnimation aa = new AlphaAnimation(0f, 1f);
				aa.setDuration(300);
				aa.setFillBefore(true);
				mContentHolderWithinBarsContainer.startAnimation(aa);
				mContentHolderWithinBarsContainer.setVisibility(View.VISIBLE);
				resolveScreenBackground(mComponentsProvider.getNavigator().getCurrentDestination(), false);
			}
		});
	}

}
