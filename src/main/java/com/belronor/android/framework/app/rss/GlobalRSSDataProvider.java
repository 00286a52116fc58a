package com.belronor.android.framework.app.rss;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.utils.ServiceUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads RSS/MRSS feeds from their URLs (in the background, {lat}/{lon} tags filled with the current location) and
 * hands the parsed feeds to the registered listeners on the main thread.
 */
public class GlobalRSSDataProvider {

    private static final String TAG = GlobalRSSDataProvider.class.getSimpleName();

    private final WSIApp mWsiApp;
    private final Set<RSSDataUpdatesListener> mListeners = new HashSet<>(2);
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public GlobalRSSDataProvider(final WSIApp wsiApp) {
        mWsiApp = wsiApp;
    }

    public void registerListener(final RSSDataUpdatesListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(final RSSDataUpdatesListener listener) {
        mListeners.remove(listener);
    }

    /** Loads the feeds; the listeners get onPreUpdate now, then onUpdated (the feeds that loaded) or onUpdateFailed. */
    public void updateRssData(final RSSDataType type, final Set<RSSFeedConfigInfo> feedsConfig) {
        for (RSSDataUpdatesListener listener : new ArrayList<>(mListeners)) {
            listener.onPreUpdate(type);
        }
        final WSILocation location = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class)
                .getCurrentLocation();
        final LatLng latLng = location == null ? null : location.getGeoPoint();
        final List<RSSFeedConfigInfo> configs = new ArrayList<>(feedsConfig);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Map<RSSFeedConfigInfo, RSSFeed> feeds = new HashMap<>(configs.size());
                for (RSSFeedConfigInfo config : configs) {
                    final String url = config.getURL(latLng);
                    try {
                        final RSSFeedParser parser = new RSSFeedParser();
                        ServiceUtils.loadAndParseXml(url, parser, false);
                        feeds.put(config, new RSSFeed(parser.getItems()));
                    } catch (Exception e) {
                        if (AppConfigInfo.DEBUG) {
                            Log.w(TAG, "updateRssData :: can't load the feed [" + url + "]", e);
                        }
                    }
                }
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (RSSDataUpdatesListener listener : new ArrayList<>(mListeners)) {
                            if (feeds.isEmpty()) {
                                listener.onUpdateFailed(type);
                            } else {
                                listener.onUpdated(type, feeds);
                            }
                        }
                    }
                });
            }
        });
    }
}
