package com.belronor.android.framework.app.headlines;

import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

/**
 * The headline feed of a location: a JSON object {@code {"headlines": [{...}, ...]}} whose items have the keys
 * id, type, title, description, priority, start, expire (ISO-8601), url, html, icon, backgroundColor, textColor
 * (#rrggbb), thumbnail, bindToDate, bindToDateStart, bindToDateEnd, bindToDateAndTime, bindToDateAndTimeStart,
 * bindToDateAndTimeEnd (ISO-8601), parameters (object of strings) and tags (array of strings).
 */
public class HeadlineServiceFeed {

	private static final int TIMEOUT_MS = 15000;

	private final List<HeadlineFeedItem> mItems;

	public HeadlineServiceFeed(final List<HeadlineFeedItem> items) {
		mItems = items;
	}

	public List<HeadlineFeedItem> getItems() {
		return mItems;
	}

	public static HeadlineServiceFeed parse(final String json) throws JSONException {
		final JSONArray headlines = new JSONObject(json).getJSONArray("headlines");
		final List<HeadlineFeedItem> items = new ArrayList<HeadlineFeedItem>(headlines.length());
		for (int i = 0; i < headlines.length(); i++) {
			final JSONObject o = headlines.getJSONObject(i);
			final Map<String, String> parameters = new HashMap<String, String>();
			final JSONObject params = o.optJSONObject("parameters");
			if (params != null) {
				for (Iterator<String> keys = params.keys(); keys.hasNext();) {
					final String key = keys.next();
					parameters.put(key, params.getString(key));
				}
			}
			final Set<String> tags = new HashSet<String>();
			final JSONArray tagsArray = o.optJSONArray("tags");
			for (int t = 0; tagsArray != null && t < tagsArray.length(); t++) {
				tags.add(tagsArray.getString(t));
			}
			final Date start = date(o, "start");
			final Date expire = date(o, "expire");
			items.add(new HeadlineFeedItemBuilder().setUniqueID(o.getString("id")).setType(o.optString("type"))
					.setTitle(o.optString("title")).setDescription(o.optString("description", null))
					.setPriority(o.optInt("priority", Integer.MAX_VALUE))
					.setStartTimeMillis(start == null ? 0 : start.getTime())
					.setExpireTimeMillis(expire == null ? 0 : expire.getTime())
					.setUrl(o.optString("url", null)).setHtml(o.optString("html", null))
					.setIconName(o.optString("icon", null))
					.setBackgroundColor(Color.parseColor(o.optString("backgroundColor", "#000000")))
					.setTextColor(Color.parseColor(o.optString("textColor", "#ffffff")))
					.setThumbnailUrl(o.optString("thumbnail", null))
					.setBindToDate(date(o, "bindToDate")).setBindToDateStart(date(o, "bindToDateStart"))
					.setBindToDateEnd(date(o, "bindToDateEnd")).setBindToDateAndTime(date(o, "bindToDateAndTime"))
					.setBindToDateAndTimeStart(date(o, "bindToDateAndTimeStart"))
					.setBindToDateAndTimeEnd(date(o, "bindToDateAndTimeEnd"))
					.setParameters(parameters).setTags(tags).createHeadlineFeedItem());
		}
		return new HeadlineServiceFeed(items);
	}

	private static Date date(final JSONObject o, final String key) {
		final String value = o.optString(key, null);
		return value == null ? null : ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(value).toDate();
	}

	public static String download(final String url) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			final InputStream in = connection.getInputStream();
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/** Reads the media extras (the video duration) of a headline's MRSS feed. */
	public static void readMRSSExtras(final HeadlineItem item) throws Exception {
		final HttpURLConnection connection =
				(HttpURLConnection) new URL(((MRSSFeedHolder) item).getMRSSFeedUrl()).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(connection.getInputStream(), new MRSSExtraParser(item));
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * One headline of the feed, as the feed gives it.
	 */
	public static class HeadlineFeedItem {
		public final String type;
		public final String title;
		public final long startTimeMillis;
		public final long expireTimeMillis;
		public final String url;
		public final String html;
		public final int priority;
		public final String iconName;
		public final int backgroundColor;
		public final int textColor;
		public final String description;
		public final String thumbnailUrl;
		public final String uniqueID;
		public final Date bindToDate;
		public final Date bindToDateStart;
		public final Date bindToDateEnd;
		public final Date bindToDateAndTime;
		public final Date bindToDateAndTimeStart;
		public final Date bindToDateAndTimeEnd;
		public final Map<String, String> parameters;
		public final Set<String> tags;

		public HeadlineFeedItem(final String type, final String title, final long startTimeMillis,
				final long expireTimeMillis, final String url, final String html, final int priority,
				final String iconName, final int backgroundColor, final int textColor, final String description,
				final String thumbnailUrl, final String uniqueID, final Date bindToDate, final Date bindToDateStart,
				final Date bindToDateEnd, final Date bindToDateAndTime, final Date bindToDateAndTimeStart,
				final Date bindToDateAndTimeEnd, final Map<String, String> parameters, final Set<String> tags) {
			this.type = type;
			this.title = title;
			this.startTimeMillis = startTimeMillis;
			this.expireTimeMillis = expireTimeMillis;
			this.url = url;
			this.html = html;
			this.priority = priority;
			this.iconName = iconName;
			this.backgroundColor = backgroundColor;
			this.textColor = textColor;
			this.description = description;
			this.thumbnailUrl = thumbnailUrl;
			this.uniqueID = uniqueID;
			this.bindToDate = bindToDate;
			this.bindToDateStart = bindToDateStart;
			this.bindToDateEnd = bindToDateEnd;
			this.bindToDateAndTime = bindToDateAndTime;
			this.bindToDateAndTimeStart = bindToDateAndTimeStart;
			this.bindToDateAndTimeEnd = bindToDateAndTimeEnd;
			this.parameters = parameters != null ? parameters : Collections.<String, String>emptyMap();
			this.tags = tags != null ? tags : Collections.<String>emptySet();
		}
	}
}
