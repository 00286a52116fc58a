/*
 * Holds one RSS feed's configuration, set once in the constructor and read through the
 * RSSFeedConfigInfo getters. A location-specific URL is built only on request, by handing the
 * stored URL to ServiceUtils. Presentation and ad settings are read on demand from the player
 * parameter map. The display name is chosen from a per-language map with fallbacks, and equals and
 * hashCode compare configs by value.
 */
package com.belronor.android.framework.app.rss;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.utils.ServiceUtils;
import com.belronor.android.framework.utils.WSIAppConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Contains the RSS feeds configurations.
 */
class RSSFeedConfigInfoImpl implements RSSFeedConfigInfo {

    private final String mURL;
    private final String mContentType;
    private final String mFeedTag;
    private final int mMaxAgeHours;
    private final int mMaxElements;
    private final Map<String,String> mLocalizedNames;
    private final boolean mAutoPlay;
    /**
     * The constructor replaces this map with its argument, which may be null. The getters check
     * for null before reading it.
     */
    private Map<String,String> mPlayerParameters = new HashMap<>(2);

    RSSFeedConfigInfoImpl(
            String url,
            String contentType,
            String feedTag,
            int maxAgeHours,
            int maxElements,
            Map<String,String> localizedNames,
            Map<String,String> playerParameters,
            boolean autoplay
            ) {
        mURL = url;
        mContentType = contentType;
        mFeedTag = feedTag;
        mMaxAgeHours = maxAgeHours;
        mMaxElements = maxElements;
        mLocalizedNames = localizedNames;
        mPlayerParameters = playerParameters;
        mAutoPlay = autoplay;
    }

    @Override
    public String getURL(LatLng currentLatLng) {
        // The stored URL is never modified. Each call builds the URL for the given position, so
        // one config serves every location.
        return ServiceUtils.encodeLocationIntoURL(mURL, currentLatLng);
    }

    @Override
    public boolean hasLocationTag() {
        return ServiceUtils.hasLocationTag(mURL);
    }

    @Override
    public String getPreferredPresentation() {
        String preferredPresentation = null;
        if (null != mPlayerParameters) {
            preferredPresentation = mPlayerParameters.get("PreferredPresentation");
        }
        return preferredPresentation;
    }

    @Override
    public String getAdvertisementURL() {
        String advertisementURL = null;
        if (null != mPlayerParameters) {
            // The phone-specific AdTagPhone entry takes precedence. The generic AdTag is used only
            // when the phone key is absent or maps to null. Null is returned when there are no
            // player parameters at all.
            if (null != mPlayerParameters.get("AdTagPhone")) {
                advertisementURL = mPlayerParameters.get("AdTagPhone");
            } else {
                advertisementURL = mPlayerParameters.get("AdTag");
            }
        }
        return advertisementURL;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    @Override
    public String getName() {
        return doGetFeedName(mLocalizedNames);
    }

    @Override
    public String getFeedTag() {
        return mFeedTag;
    }

    @Override
    public int getMaxAgeHours() {
        return mMaxAgeHours;
    }

    @Override
    public int getMaxElements() {
        return mMaxElements;
    }

    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    /**
     * Looks up the device language first, then the language of WSIAppConstants.DEFAULT_LOCALE,
     * then takes the first value the map's iterator yields. An empty string counts as missing in
     * the first two lookups. For example, with device language "es" and names containing "es",
     * that entry is used. If neither language has an entry, the first iterated value is returned,
     * and an empty map gives null.
     */
    private String doGetFeedName(Map<String,String> names) {
        String localizedName;
        if (names == null) {
            localizedName = null;
        } else {
            localizedName = names.get(Locale.getDefault().getLanguage());
            if (TextUtils.isEmpty(localizedName)) {
                localizedName = names.get(WSIAppConstants.DEFAULT_LOCALE.getLanguage());
                if (TextUtils.isEmpty(localizedName)) {
                    Iterator<String> localizedStringsIterator = names.values()
                            .iterator();
                    if (localizedStringsIterator.hasNext()) {
                        localizedName = localizedStringsIterator.next();
                    }
                }
            }
        }
        return localizedName;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash. mAutoPlay takes part in equals but not here, which still
        // keeps equal objects hashing equally. mFeedTag is in neither, so two configs that differ
        // only in feed tag are equal.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mContentType == null) ? 0 : mContentType.hashCode());
        result = prime * result + ((mLocalizedNames == null) ? 0 : mLocalizedNames.hashCode());
        result = prime * result + mMaxAgeHours;
        result = prime * result + mMaxElements;
        result = prime * result + ((mPlayerParameters == null) ? 0 : mPlayerParameters.hashCode());
        result = prime * result + ((mURL != null) ? mURL.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a plain RSSFeedConfigInfoImpl.
        if (getClass() != obj.getClass())
            return false;
        final RSSFeedConfigInfoImpl other = (RSSFeedConfigInfoImpl) obj;
        if (mContentType == null) {
            if (other.mContentType != null)
                return false;
        } else if (!mContentType.equals(other.mContentType))
            return false;
        if (mLocalizedNames == null) {
            if (other.mLocalizedNames != null)
                return false;
        } else if (!mLocalizedNames.equals(other.mLocalizedNames))
            return false;
        if (mMaxAgeHours != other.mMaxAgeHours)
            return false;
        if (mMaxElements != other.mMaxElements)
            return false;
        if (  mAutoPlay != other.mAutoPlay )
            return false;
        if (mPlayerParameters == null) {
            if (other.mPlayerParameters != null)
                return false;
        } else if (!mPlayerParameters.equals(other.mPlayerParameters))
            return false;
        if (mURL == null) {
            if (other.mURL != null)
                return false;
        } else if (!mURL.equals(other.mURL))
            return false;
        return true;
    }

}
