package com.belronor.android.framework.app.ui;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.ui.PageConfiguration;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.drawer.NavigationDrawerAdapter;
import com.belronor.android.framework.app.ui.widget.drawer.NavigationDrawerItem;
import com.belronor.android.framework.app.ui.widget.drawer.NavigationItemCallback;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.skin.BackgroundImage;
import com.belronor.android.framework.app.settings.skin.WSIAppSkinSettings;
import com.belronor.android.framework.app.weather.WeatherDataManager;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.WSIAppComponentsProvider;
import com.belronor.android.weather.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's root view: background, control bars (1 top with the drawer button, 2 bottom), the screens'
 * containers, the ad holder and the navigation drawer listing the theme's items.
 */
public abstract class PhoneApplicationRootView extends ApplicationRootView implements NavigationDrawerController.DrawerListener,
		WeatherDataManager.WeatherUpdatesListener {

	protected final Activity mRootActivity;
	protected final WSIApp mWSIApp;
	protected final WSIAppComponentsProvider mComponentsProvider;
	protected View mContentHolderWithinBarsContainer;

	private final List<NavigationDrawerItem> mDrawerItems = new ArrayList<NavigationDrawerItem>();
	private final SparseArray<View> mControlBarHolders = new SparseArray<View>();
	private NavigationDrawerController mDrawerController;
	private NavigationDrawerAdapter mDrawerAdapter;
	private ImageView mBackgroundView;
	private WeatherInfo mWeatherInfo;

	/** The root view of the application's theme. */
	public static PhoneApplicationRootView create(final Activity rootActivity, final WSIApp wsiApp,
			final WSIAppComponentsProvider componentsProvider) {
		return new PhoneApplicationRootViewPhoto(rootActivity, wsiApp, componentsProvider);
	}

	PhoneApplicationRootView(final Activity rootActivity, final WSIApp wsiApp, final WSIAppComponentsProvider componentsProvider) {
		super(rootActivity);
		mRootActivity = rootActivity;
		mWSIApp = wsiApp;
		mComponentsProvider = componentsProvider;
		LayoutInflater.from(rootActivity).inflate(R.layout.application_root_view, this, true);
		initContent();
	}

	protected void initContent() {
		mBackgroundView = (ImageView) findViewById(R.id.application_root_view_background);
		mContentHolderWithinBarsContainer = findViewById(R.id.application_root_view_bars_container);
		mControlBarHolders.put(1, findViewById(R.id.application_root_view_top_bar));
		mControlBarHolders.put(2, findViewById(R.id.application_root_view_bottom_bar));

		mDrawerController = new NavigationDrawerController(findViewById(R.id.application_root_view_drawer),
				findViewById(R.id.application_root_view_drawer_scrim),
				(TextView) findViewById(R.id.application_root_view_drawer_label),
				(ImageView) findViewById(R.id.application_root_view_drawer_icon), this);

		final ImageView menuButton = (ImageView) findViewById(R.id.application_root_view_menu_button);
		menuButton.setImageResource(getSettingsButtonIcon());
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				mDrawerController.openDrawer();
			}
		});

		initNavigationDrawerItems();
		final UITheme theme = mWSIApp.getSettingsManager().getSettings(WSIAppUiSettings.class).getUITheme();
		mDrawerAdapter = new NavigationDrawerAdapter(mWSIApp, theme, mRootActivity, mDrawerItems);
		final ListView drawerList = (ListView) findViewById(R.id.application_root_view_drawer_list);
		drawerList.setAdapter(mDrawerAdapter);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final NavigationDrawerItem item = mDrawerAdapter.getItem(position);
				if (item.getDestinationEndPoint() != DestinationEndPoint.INVALID) {
					mDrawerController.closeDrawer();
					item.performAction();
				}
			}
		});
		setBackgroundImage(1, false);
	}

	/** Adds the theme's drawer items. */
	protected abstract void initNavigationDrawerItems();

	/** The drawer button's icon. */
	protected abstract int getSettingsButtonIcon();

	/** Items every theme lists after its own: none in this application. */
	protected void addCommonNavigationDrawerItems() {
	}

	/** A page of the settings; {@code viaMenu}: opened as a menu click, else as a page. */
	protected void addNavigationDrawerItem(final PageConfiguration page, final boolean viaMenu) {
		final DestinationEndPoint destination = page.getDestinationEndPoint();
		addNavigationDrawerItem(page.getName(), new NavigationItemCallback() {
			@Override
			public void performAction() {
				mComponentsProvider.getNavigator().navigateTo(destination, null,
						viaMenu ? Navigator.NavigationAction.CLICK_VIA_MENU : Navigator.NavigationAction.OPEN_VIA_PAGE);
			}
		}, destination);
	}

	protected void addNavigationDrawerItem(final int nameResId, final NavigationItemCallback callback,
			final DestinationEndPoint destination) {
		addNavigationDrawerItem(getResources().getString(nameResId), callback, destination);
	}

	protected void addNavigationDrawerItem(final CharSequence name, final NavigationItemCallback callback,
			final DestinationEndPoint destination) {
		mDrawerItems.add(new NavigationDrawerItem(name, callback, destination));
	}

	protected void startSettingsScreen() {
		mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.SETTINGS_OTHER, null,
				Navigator.NavigationAction.CLICK_VIA_MENU);
	}

	protected void startFeedBackScreen() {
		mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.FEEDBACK, null,
				Navigator.NavigationAction.CLICK_VIA_MENU);
	}

	public NavigationDrawerController getNavigationDrawerController() {
		return mDrawerController;
	}

	public void setControlBarHolderEnabled(final int holder, final boolean enabled) {
		mControlBarHolders.get(holder).setVisibility(enabled ? VISIBLE : GONE);
	}

	protected boolean isBackgroundImageChangeAnimated() {
		return false;
	}

	/** Background 1 is the screens' (the picture of the current weather's condition if any), 2 the drawer's. */
	protected void setBackgroundImage(final int backgroundType, final boolean animated) {
		int resId = backgroundType == 2 ? R.drawable.background_drawer : R.drawable.background_main;
		if (backgroundType == 1 && mWeatherInfo != null) {
			final BackgroundImage image = mWSIApp.getSettingsManager().getSettings(WSIAppSkinSettings.class)
					.getBackgroundImageFromWeatherCondition(mWeatherInfo, WSIAppSkinSettings.BackgroundType.summary);
			if (image.imageResourceId != -1) {
				resId = image.imageResourceId;
			}
		}
		setBackgroundResource(resId, animated);
	}

	@Override
	public View getRootViewContentWithoutAdvertising() {
		return (View) mContentHolderWithinBarsContainer.getParent();
	}

	@Override
	public View getBackgroundView() {
		return mBackgroundView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		final WeatherDataManager manager = mWSIApp.getWeatherDataManager();
		manager.registerWeatherUpdatesListener(this);
		final WeatherInfo kept = manager.getWeatherInfo(manager.getCurrentLocation());
		if (kept != null) {
			handleWeatherForecastUpdate(kept);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mWSIApp.getWeatherDataManager().unregisterWeatherUpdatesListener(this);
		super.onDetachedFromWindow();
	}

	/** The current location's weather sets the background. */
	@Override
	public void onWeatherUpdated(final WSILocation location, final WeatherInfo weatherInfo) {
		final WSILocation current = mWSIApp.getWeatherDataManager().getCurrentLocation();
		if (current != null && current.equals(location)) {
			handleWeatherForecastUpdate(weatherInfo);
		}
	}

	/** Shows the background of the destination's screen (its own, else the screens' one). */
	protected void resolveScreenBackground(final DestinationEndPoint destination, final boolean animated) {
		final WSIAppFragment screen = mComponentsProvider.getNavigator().getFragmentByDestination(destination);
		if (screen != null && screen.getBackgroundDrawableResID() != 0) {
			setBackgroundResource(screen.getBackgroundDrawableResID(), animated);
		} else {
			setBackgroundImage(1, animated);
		}
	}

	private void setBackgroundResource(final int resId, final boolean animated) {
		mBackgroundView.setImageResource(resId);
		if (animated && isBackgroundImageChangeAnimated()) {
			final AlphaAnimation aa = new AlphaAnimation(0f, 1f);
			aa.setDuration(300);
			mBackgroundView.startAnimation(aa);
		}
	}

	/** A new forecast of the current location. */
	protected void handleWeatherForecastUpdate(final WeatherInfo weatherInfo) {
		mWeatherInfo = weatherInfo;
	}

	/** Marks the current destination's item. */
	@Override
	public void onBeforeNavigationDrawerOpened() {
		final DestinationEndPoint current = mComponentsProvider.getNavigator().getCurrentDestination();
		int selected = -1;
		for (int i = 0; i < mDrawerItems.size(); i++) {
			if (current != DestinationEndPoint.INVALID && mDrawerItems.get(i).getDestinationEndPoint() == current) {
				selected = i;
			}
		}
		mDrawerAdapter.setSelection(selected);
		mDrawerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNavigationDrawerClosed() {
	}
}
