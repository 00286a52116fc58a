/*
 * Shows the home screen in its photo theme: a three-page pager switches between the current, daily
 * and hourly weather bars that already exist in the inflated layout, and a share button turns the
 * screen into a shared image. initializeContent wires the pager, the share button and the photo
 * holder animation in that order, after the base class has set up the content. Sharing depends on
 * media permission. When it is granted, shareScreenShot asks the snapshot manager for an image of
 * the root view without advertising. The image URI then arrives in onSnapshotReady, which closes
 * dialog 10035 and passes the URI to ShareUtils. The root view comes from the host activity, which
 * onAttach keeps as an ApplicationRootViewHolder.
 */
package com.belronor.android.weather.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belronor.android.framework.app.analytics.AnalyticEvent;
import com.belronor.android.framework.app.analytics.IApplicationEvent;
import com.belronor.android.framework.app.settings.WSIAppSocialNetworkSettings;
import com.belronor.android.framework.app.ui.adapter.WeatherViewAdapter;
import com.belronor.android.framework.app.ui.fragment.WeatherFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.CirclePageIndicator;
import com.belronor.android.framework.app.ui.widget.panels.PhotoWeatherBarAdaper;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.PermissionUtils;
import com.belronor.android.framework.utils.ShareUtils;
import com.belronor.android.weather.R;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;
import com.belronor.android.weather.ui.ApplicationRootViewHolder;
import com.belronor.android.weather.ui.WSIMasterActivityDialogProvider;

public class HomePhotoThemeFragment extends WeatherFragment {
	private ApplicationRootViewHolder mRootViewProvider;
	private int mCurrentVisibility = -1;

	/**
	 * Page indexes shared by the pager adapter and the page-change listener, so both map a
	 * position to the same weather bar; each must stay below PHOTO_VIEW_PAGER_SIZE.
	 */
	private static final int PHOTO_WEATHER_BAR_CUR_TEMP_POSITION = 0;
	private static final int PHOTO_WEATHER_BAR_DAILY_POSITION = 1;
	private static final int PHOTO_WEATHER_BAR_HOURLY_POSITION = 2;

	/**
	 * Used both as the adapter's page count and as the off-screen limit, so with 3 pages every
	 * page stays attached once it has been created.
	 */
	private static final int PHOTO_VIEW_PAGER_SIZE = 3;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not an
		// ApplicationRootViewHolder; shareScreenShot needs this reference to reach the root and
		// background views.
		mRootViewProvider = ((ApplicationRootViewHolder) activity);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_home_photo_theme;
	}

	@Override
	protected DestinationEndPoint getScreenId() {
		return DestinationEndPoint.HOME;
	}

	@Override
	protected void initializeContent(final LayoutInflater inflater,
			final View content) {
		super.initializeContent(inflater, content);
		mCurrentVisibility = -1;

		initViewPager(content);
		initShareButton(content);
		initHomePhotoHolderAnimation(content);
	}

	@Override
	protected WeatherViewAdapter initWeatherViewAdapter(final View content) {
		WeatherAppSkinSettings skinSettings = mWsiApp.getSettingsManager()
				.getSettings(WeatherAppSkinSettings.class);
		// The weather bar adapter gets the same content view from which
		// PhotoWeatherBarPagerAdapter later picks its pages by id.
		return new PhotoWeatherBarAdaper(content, skinSettings);
	}

	@Override
	protected void initDialogBuilders() {
		WSIMasterActivityDialogProvider dialogProvider = WSIMasterActivityDialogProvider
				.getInstance(mWsiApp, mComponentsProvider, getActivity());
		// Registers this screen's dialog builders with the activity-wide provider, keyed by the
		// HOME screen id, before the base implementation runs.
		dialogProvider.initDialogFragmentBuilders(getScreenId());
		super.initDialogBuilders();
	}

	@Override
	public void onSnapshotReady(final Uri snapshotUri) {
		super.onSnapshotReady(snapshotUri);
		// dismiss the snapshot building dialog
		mComponentsProvider.getNavigator().dismissDialog(10035);
		// The activity signature and the Facebook-initialized flag come from the social settings
		// and go to ShareUtils together with the snapshot URI; the second argument is passed as
		// null.
		WSIAppSocialNetworkSettings socialSettings = mWsiApp
				.getSettingsManager().getSettings(
						WSIAppSocialNetworkSettings.class);
		ShareUtils.share(getActivity(), null,
				socialSettings.getSocialActivitySignature(), snapshotUri,
				socialSettings.isFacebookInitialized());
	}

	private void initShareButton(View content) {
		content.findViewById(R.id.share_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						// Shares at once when media permission is already present;
						// onMediaPermissionGranted also calls shareScreenShot, so a request that
						// is granted later ends in the same share.
						if (PermissionUtils
								.isMediaPermissionsGranted(getActivity())) {
							shareScreenShot();
						} else {
							requestMediaPermissions();
						}
					}
				});
	}

	private void initViewPager(View content) {
		ViewPager viewPager = (ViewPager) content
				.findViewById(R.id.photo_view_pager);
		viewPager.setOffscreenPageLimit(PHOTO_VIEW_PAGER_SIZE);
		viewPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.photo_view_pager_page_margin));
		PagerAdapter pagerAdapter = new PhotoWeatherBarPagerAdapter(content);
		viewPager.setAdapter(pagerAdapter);

		CirclePageIndicator circlePageIndicator = (CirclePageIndicator) content
				.findViewById(R.id.photo_view_page_indicator);
		circlePageIndicator.setViewPager(viewPager);
		circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Starts as CURRENT, so a position outside 0..2 is still logged as the
				// current-conditions panel; for example, selecting page 1 logs DAILY with
				// PANEL_VIEW.
				IApplicationEvent panelEvent = AnalyticEvent.CURRENT;
				switch (position) {
				case PHOTO_WEATHER_BAR_CUR_TEMP_POSITION:
					panelEvent = AnalyticEvent.CURRENT;
					break;
				case PHOTO_WEATHER_BAR_DAILY_POSITION:
					panelEvent = DestinationEndPoint.DAILY;
					break;
				case PHOTO_WEATHER_BAR_HOURLY_POSITION:
					panelEvent = DestinationEndPoint.HOURLY;
				default:
					break;
				}
				mWsiApp.getAnalyticsProvider().onPageOpen(panelEvent,
						Navigator.NavigationAction.PANEL_VIEW);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private void initHomePhotoHolderAnimation(View content) {
		LinearLayout homePhotoHolder = (LinearLayout) content
				.findViewById(R.id.home_photo_holder);
		homePhotoHolder.animate().setDuration(400);
	}

	private void shareScreenShot() {
		// Captures the root content without advertising over the background view, with this
		// fragment as the callback that receives onSnapshotReady; the SHARE event is logged when
		// the capture is requested, not when sharing finishes.
		mComponentsProvider.getSnapshotManager().snapshot(
				mRootViewProvider.getRootView()
						.getRootViewContentWithoutAdvertising(),
				mRootViewProvider.getRootView().getBackgroundView(), this);
		mWsiApp.getAnalyticsProvider().onEvent(AnalyticEvent.SHARE, null);
	}

	@Override
	protected void onMediaPermissionGranted() {
		super.onMediaPermissionGranted();

		shareScreenShot();
	}

	/**
	 * Serves pages that already live in the fragment's layout instead of inflating new ones; it
	 * holds only the content view and finds each bar in it by id.
	 */
	private static class PhotoWeatherBarPagerAdapter extends PagerAdapter {
		private final View mContent;

		private PhotoWeatherBarPagerAdapter(View content) {
			super();
			mContent = content;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// Positions 0, 1 and 2 map to the current, daily and hourly bar ids, and the found
			// view itself is returned as the page key.
			int resId = 0;
			switch (position) {
			case PHOTO_WEATHER_BAR_CUR_TEMP_POSITION:
				resId = R.id.photo_weather_bar;
				break;
			case PHOTO_WEATHER_BAR_DAILY_POSITION:
				resId = R.id.photo_weather_bar_daily;
				break;
			case PHOTO_WEATHER_BAR_HOURLY_POSITION:
				resId = R.id.photo_weather_bar_hourly;
			default:
				break;
			}
			return mContent.findViewById(resId);
		}

		@Override
		public int getCount() {
			return PHOTO_VIEW_PAGER_SIZE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page matches its key only when both are the same view object, because
			// instantiateItem returns the view itself as the key.
			return view == (View) object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
}
