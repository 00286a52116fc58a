package com.belronor.android.framework.app.ui.widget.cards.weather;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.ui.CardConfiguration;
import com.belronor.android.framework.app.ui.widget.cards.ICard;
import com.belronor.android.framework.app.weather.WeatherDataManager;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.utils.UnitsConvertor;
import com.belronor.android.weather.app.settings.skin.WeatherAppSkinSettings;

/**
 * A card showing the weather of one location (its id; none: the current location). While attached it listens to
 * the weather data manager and hands its location's weather to {@link #onWeatherUpdated(WeatherInfo)} (null when
 * there are no current conditions).
 */
public abstract class CardWeather implements ICard, WeatherDataManager.WeatherUpdatesListener {

    protected final WSIApp mWsiApp;
    protected final WeatherAppSkinSettings mSkinSettings;
    protected View mView;
    protected int mHeightPx;
    protected CardConfiguration mConfig;
    private final Context mContext;
    private final String mLocationId;

    public CardWeather(final Context context, final String wsiLocationId) {
        mContext = context;
        mLocationId = wsiLocationId;
        mWsiApp = WSIApp.from(context);
        mSkinSettings = mWsiApp.getSettingsManager().getSettings(WeatherAppSkinSettings.class);
    }

    protected abstract View createView(ViewGroup content, LayoutInflater inflater);

    protected abstract void onWeatherUpdated(WeatherInfo weatherInfo);

    public void setConfig(final CardConfiguration config) {
        mConfig = config;
    }

    public void setHeightDp(final int heightDp) {
        mHeightPx = UnitsConvertor.convertDipToPx(heightDp);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public View createView(final ViewGroup viewGroup) {
        mView = createView(viewGroup, LayoutInflater.from(mContext));
        onViewCreated(viewGroup, mView);
        return mView;
    }

    protected void onViewCreated(final ViewGroup content, final View view) {
        if (view != null && mHeightPx > 0) {
            view.setMinimumHeight(mHeightPx);
        }
    }

    /** The card's location (the current one when it names none). */
    public WSILocation getLocation() {
        final WSIAppLocationsSettings settings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
        if (TextUtils.isEmpty(mLocationId)) {
            return settings.getCurrentLocation();
        }
        for (WSILocation location : settings.getStationaryLocations()) {
            if (isOurLocation(location)) {
                return location;
            }
        }
        final WSILocation gps = settings.getGPSLocation();
        return isOurLocation(gps) ? gps : null;
    }

    protected boolean isOurLocation(final WSILocation location) {
        if (location == null) {
            return false;
        }
        if (TextUtils.isEmpty(mLocationId)) {
            return location.equals(mWsiApp.getWeatherDataManager().getCurrentLocation());
        }
        return mLocationId.equals(location.getLocationId().getId());
    }

    @Override
    public void onWeatherUpdated(final WSILocation location, final WeatherInfo weatherInfo) {
        if (isOurLocation(location)) {
            onWeatherUpdated(weatherInfo == null || weatherInfo.getCurrentForecastObs() == null ? null : weatherInfo);
        }
    }

    @Override
    public boolean onPreStart() {
        return true;
    }

    /** Shows the weather kept for the location and asks for a fresh one. */
    @Override
    public void onAttach() {
        final WeatherDataManager manager = mWsiApp.getWeatherDataManager();
        manager.registerWeatherUpdatesListener(this);
        final WSILocation location = getLocation();
        final WeatherInfo kept = manager.getWeatherInfo(location);
        if (kept != null) {
            onWeatherUpdated(location, kept);
        }
        manager.requestUpdate(location, false);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDetach() {
        mWsiApp.getWeatherDataManager().unregisterWeatherUpdatesListener(this);
    }

    @Override
    public void update() {
        mWsiApp.getWeatherDataManager().requestUpdate(getLocation(), true);
    }

    public boolean isViewable() {
        return mView != null;
    }
}
