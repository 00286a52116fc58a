package com.belronor.android.framework.app.headlines;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.sax.Element;
import android.sax.StartElementListener;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.CurrentLocationChangeListener;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.weather.R;
import com.google.android.gms.maps.model.LatLng;

import org.xml.sax.Attributes;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Keeps the headlines of the current location: fetches the location's headline feed from the URL of the
 * settings XML ({@code <Headlines url="...{lat}...{lon}..."/>}), keeps the last feed, the dismissed and the
 * acknowledged headlines across runs, and tells the listeners the active headlines each time they change.
 */
public class HeadlinesManager {

	private static final String TAG = "HeadlinesManager";

	private static final String PREFS_NAME = "headlines";
	private static final String PREF_FEED = "feed_";
	private static final String PREF_DISMISSED = "dismissed";
	private static final String PREF_ACKNOWLEDGED = "acknowledged";

	private final WSIApp mWsiApp;
	private final SharedPreferences mPrefs;
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final List<HeadlinesUpdatesListener> mListeners = new ArrayList<HeadlinesUpdatesListener>();
	private final Set<String> mDismissed;
	private final Set<String> mAcknowledged;
	private String mFeedUrl;
	private WSILocation mLocation;
	private List<HeadlineItem> mHeadlines = new ArrayList<HeadlineItem>();

	public HeadlinesManager(final WSIApp wsiApp) {
		mWsiApp = wsiApp;
		mPrefs = wsiApp.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mDismissed = new HashSet<String>(mPrefs.getStringSet(PREF_DISMISSED, new HashSet<String>()));
		mAcknowledged = new HashSet<String>(mPrefs.getStringSet(PREF_ACKNOWLEDGED, new HashSet<String>()));
		readFeedUrl();
		wsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class).registerCurrentLocationChangeListener(
				new CurrentLocationChangeListener() {
					@Override
					public void onCurrentLocationChanged(final WSILocation location) {
						if (location != null && location.getGeoPoint() != null) {
							requestHeadlines(location);
						}
					}
				}, true);
	}

	private void readFeedUrl() {
		try {
			final InputStream in = mWsiApp.getResources().openRawResource(R.raw.wsi_app_settings);
			try {
				new AbstractWSIAppSettingsParser<Void>() {
					@Override
					protected void initSettingsElement(final Element root) {
						root.getChild("Headlines").setStartElementListener(new StartElementListener() {
							@Override
							public void start(final Attributes attributes) {
								mFeedUrl = attributes.getValue("url");
							}
						});
					}
				}.parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Can't read the headlines settings", e);
		}
	}

	public void registerHeadlinesUpdatesListener(final HeadlinesUpdatesListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
			if (mLocation != null) {
				listener.onHeadlineUpdated(mLocation, getActiveHeadlines());
			}
		}
	}

	public void unregisterHeadlinesUpdatesListener(final HeadlinesUpdatesListener listener) {
		mListeners.remove(listener);
	}

	/** The current location's headlines that have started and not expired, dismissed ones too. */
	public Set<HeadlineItem> getActiveHeadlines() {
		final long now = System.currentTimeMillis();
		final Set<HeadlineItem> active = new TreeSet<HeadlineItem>();
		for (HeadlineItem item : mHeadlines) {
			if (item.getStartTimeMillis() <= now && (item.getExpireTimeMillis() <= 0 || now < item.getExpireTimeMillis())) {
				active.add(item);
			}
		}
		return active;
	}

	public WSILocation getLocation() {
		return mLocation;
	}

	public boolean isDismissed(final HeadlineItem item) {
		return mDismissed.contains(item.getUniqueID());
	}

	public void dismissHeadline(final HeadlineItem item) {
		if (mDismissed.add(item.getUniqueID())) {
			mPrefs.edit().putStringSet(PREF_DISMISSED, new HashSet<String>(mDismissed)).apply();
			notifyListeners();
		}
	}

	/** Shows again the current location's dismissed headlines. */
	public void revealDismissedHeadlines() {
		boolean changed = false;
		for (HeadlineItem item : mHeadlines) {
			changed |= mDismissed.remove(item.getUniqueID());
		}
		if (changed) {
			mPrefs.edit().putStringSet(PREF_DISMISSED, new HashSet<String>(mDismissed)).apply();
			notifyListeners();
		}
	}

	public boolean isHeadlineAcknowledged(final HeadlineItem item, final WSILocation location) {
		return location != null && mAcknowledged.contains(getLocationKey(location) + '|' + item.getUniqueID());
	}

	/** Marks the headline seen (its interaction performed) at the current location. */
	public void acknowledgeHeadline(final HeadlineItem item) {
		if (mLocation != null && mAcknowledged.add(getLocationKey(mLocation) + '|' + item.getUniqueID())) {
			mPrefs.edit().putStringSet(PREF_ACKNOWLEDGED, new HashSet<String>(mAcknowledged)).apply();
		}
	}

	/**
	 * Makes {@code location} the current one: shows the feed kept for it, then fetches its feed again.
	 * The returned future ends when the fetch is done (the listeners are told on the main looper).
	 */
	public Future<?> requestHeadlines(final WSILocation location) {
		final String key = getLocationKey(location);
		final boolean changed = mLocation == null || !key.equals(getLocationKey(mLocation));
		mLocation = location;
		if (changed) {
			final List<HeadlineItem> stored = parse(mPrefs.getString(PREF_FEED + key, null));
			mHeadlines = stored != null ? stored : new ArrayList<HeadlineItem>();
			notifyListeners();
		}
		if (mFeedUrl == null) {
			return null;
		}
		final LatLng point = location.getGeoPoint();
		final String url = mFeedUrl.replace("{lat}", String.format(Locale.US, "%.4f", point.latitude))
				.replace("{lon}", String.format(Locale.US, "%.4f", point.longitude));
		return mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = HeadlineServiceFeed.download(url);
					final List<HeadlineItem> headlines = parse(body);
					if (headlines == null) {
						return;
					}
					for (HeadlineItem item : headlines) {
						if (item instanceof MRSSFeedHolder) {
							try {
								HeadlineServiceFeed.readMRSSExtras(item);
							} catch (Exception e) {
								Log.w(TAG, "Can't read the media feed of headline " + item.getUniqueID(), e);
							}
						}
					}
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							mPrefs.edit().putString(PREF_FEED + key, body).apply();
							if (mLocation != null && key.equals(getLocationKey(mLocation))) {
								mHeadlines = headlines;
								notifyListeners();
							}
						}
					});
				} catch (Exception e) {
					if (AppConfigInfo.DEBUG) {
						Log.w(TAG, "requestHeadlines :: can't fetch " + url, e);
					}
				}
			}
		});
	}

	private List<HeadlineItem> parse(final String body) {
		final List<HeadlineItem> headlines = new ArrayList<HeadlineItem>();
		if (body != null) {
			try {
				for (HeadlineServiceFeed.HeadlineFeedItem feedItem : HeadlineServiceFeed.parse(body).getItems()) {
					headlines.add(AbstractHeadlineItemImpl.create(feedItem, this));
				}
			} catch (Exception e) {
				Log.e(TAG, "Can't parse the headline feed", e);
				return null;
			}
		}
		return headlines;
	}

	private void notifyListeners() {
		final Set<HeadlineItem> active = getActiveHeadlines();
		for (HeadlinesUpdatesListener listener : new ArrayList<HeadlinesUpdatesListener>(mListeners)) {
			listener.onHeadlineUpdated(mLocation, active);
		}
	}

	private static String getLocationKey(final WSILocation location) {
		final LatLng point = location.getGeoPoint();
		return String.format(Locale.US, "%.4f,%.4f", point.latitude, point.longitude);
	}
}
