package com.belronor.android.framework.app.rss;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration of an RSS feed: its URL (which may hold {lat}/{lon} tags), names, player parameters and limits.
 */
public interface RSSFeedConfigInfo {

    String getURL(LatLng currentLatLng);

    boolean hasLocationTag();

    String getPreferredPresentation();

    String getAdvertisementURL();

    String getContentType();

    String getName();

    String getFeedTag();

    int getMaxAgeHours();

    int getMaxElements();

    /**
     * Builds a feed configuration.
     */
    class Builder {

        private String mUrl;
        private String mContentType;
        private final Map<String, String> mLocalizedNames = new HashMap<>(2);
        private final Map<String, String> mPlayerParameters = new HashMap<>(2);

        public Builder url(final String url) {
            mUrl = url;
            return this;
        }

        public Builder contentType(final String contentType) {
            mContentType = contentType;
            return this;
        }

        public Builder addRSSFeedName(final String language, final String name) {
            mLocalizedNames.put(language, name);
            return this;
        }

        public Builder addRSSFeedPlayerParameters(final String key, final String value) {
            mPlayerParameters.put(key, value);
            return this;
        }

        public RSSFeedConfigInfo build() {
            return new RSSFeedConfigInfoImpl(mUrl, mContentType, null, 0, 0, new HashMap<>(mLocalizedNames),
                    new HashMap<>(mPlayerParameters), false);
        }
    }
}
