package com.belronor.android.framework.app.weather;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.WSIAppWeatherSettings;
import com.belronor.android.framework.app.settings.location.CurrentLocationChangeListener;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.utils.WSITimeZone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads the weather of each location from the settings' weather data address ({@link WSIAppWeatherSettings}),
 * keeps the last weather of each, and hands it to the listeners on the main thread. It follows the current
 * location: a new current location is told at once with the weather kept for it, then loaded. A failed load tells
 * the weather kept. Without any, the listeners are told a weather with no data (no conditions, days or hours).
 */
public class WeatherDataManager implements CurrentLocationChangeListener {

    private static final String TAG = "WeatherDataManager";
    private static final long MAX_AGE_MS = 15L * 60L * 1000L;
    private static final int TIMEOUT_MS = 15000;

    /** Told each new weather of a location (no data: one without conditions, days or hours). */
    public interface WeatherUpdatesListener {

        void onWeatherUpdated(WSILocation location, WeatherInfo weatherInfo);
    }

    private final WSIApp mWsiApp;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final List<WeatherUpdatesListener> mListeners = new CopyOnWriteArrayList<WeatherUpdatesListener>();
    private final Map<String, WeatherInfo> mWeather = new HashMap<String, WeatherInfo>();
    private final Map<String, Long> mLoadTimes = new HashMap<String, Long>();
    private final Set<String> mLoading = new HashSet<String>();

    public WeatherDataManager(final WSIApp wsiApp) {
        mWsiApp = wsiApp;
        getLocationsSettings().registerCurrentLocationChangeListener(this, false);
    }

    public void registerWeatherUpdatesListener(final WeatherUpdatesListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterWeatherUpdatesListener(final WeatherUpdatesListener listener) {
        mListeners.remove(listener);
    }

    /** The current location (null while the GPS location is unknown). */
    public WSILocation getCurrentLocation() {
        return getLocationsSettings().getCurrentLocation();
    }

    /** The weather kept for {@code location}, or null. */
    public synchronized WeatherInfo getWeatherInfo(final WSILocation location) {
        return location == null ? null : mWeather.get(key(location));
    }

    /**
     * Loads the weather of {@code location} unless the one kept is recent ({@code force}: always). Returns the
     * load's future, or null when nothing is loaded.
     */
    public synchronized Future<?> requestUpdate(final WSILocation location, final boolean force) {
        if (location == null || location.getGeoPoint() == null) {
            return null;
        }
        final String key = key(location);
        final Long loadTime = mLoadTimes.get(key);
        if (mLoading.contains(key)
                || (!force && loadTime != null && System.currentTimeMillis() - loadTime < MAX_AGE_MS)) {
            return null;
        }
        final String url = getUrl(location);
        if (url == null) {
            return null;
        }
        mLoading.add(key);
        return mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                WeatherInfo weatherInfo = null;
                try {
                    weatherInfo = new WeatherInfoParser().parse(location, load(url));
                } catch (Exception e) {
                    if (AppConfigInfo.DEBUG) {
                        Log.w(TAG, "requestUpdate :: can't load " + url, e);
                    }
                }
                final WeatherInfo kept;
                synchronized (WeatherDataManager.this) {
                    mLoading.remove(key);
                    if (weatherInfo != null) {
                        mWeather.put(key, weatherInfo);
                        mLoadTimes.put(key, System.currentTimeMillis());
                    }
                    kept = mWeather.get(key);
                }
                notifyListeners(location, kept);
            }
        });
    }

    @Override
    public void onCurrentLocationChanged(final WSILocation location) {
        notifyListeners(location, getWeatherInfo(location));
        requestUpdate(location, false);
    }

    private void notifyListeners(final WSILocation location, final WeatherInfo weatherInfo) {
        final WeatherInfo told = weatherInfo != null ? weatherInfo
                : new WeatherInfo(location, new WSITimeZone(TimeZone.getDefault()), null, null, null, null, 0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeatherUpdatesListener listener : mListeners) {
                    listener.onWeatherUpdated(location, told);
                }
            }
        });
    }

    private String getUrl(final WSILocation location) {
        final String template = mWsiApp.getSettingsManager().getSettings(WSIAppWeatherSettings.class)
                .getWeatherDataUrl();
        if (template == null) {
            return null;
        }
        return template.replace("{lat}", String.format(Locale.US, "%.4f", location.getGeoPoint().latitude))
                .replace("{lon}", String.format(Locale.US, "%.4f", location.getGeoPoint().longitude));
    }

    private static String load(final String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String key(final WSILocation location) {
        return location.getLocationId().getId();
    }

    private WSIAppLocationsSettings getLocationsSettings() {
        return mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
    }
}
