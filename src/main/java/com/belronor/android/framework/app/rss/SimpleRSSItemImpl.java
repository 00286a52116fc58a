/*
 * Plain RSS item identified by its link. Opening it shows the link on the RSS details screen, and
 * two items are equal exactly when their link URLs are equal. Items sort by publication date, and
 * the video duration is always an empty string.
 */
package com.belronor.android.framework.app.rss;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;

/**
 * Simple RSS entity. usually it means that you can use type <i>link</i>
 */
class SimpleRSSItemImpl extends AbstractRSSItem implements SimpleRSSItem {

    @Override
    public String getLinkUrl() {
        return mLinkUrl;
    }

    @Override
    public void performInteraction(RSSItem.RSSContext rssContext) {
        String url = asSimpleRSSItem().getLinkUrl();
        // A null or empty link means nothing is opened and no error is raised.
        if (!TextUtils.isEmpty(url)) {
            Bundle param = new Bundle(2);
            param.putSerializable("rss_details_url", url);
            param.putSerializable("rss_details_title", toString());
            rssContext.getComponentsProvider().getNavigator().navigateTo(DestinationEndPoint.RSS_DETAILS,
                    param, Navigator.NavigationAction.OPEN_VIA_PAGE);
        }
    }

    @Override
    public boolean isSimpleRSSItem() {
        return true;
    }

    @Override
    public SimpleRSSItem asSimpleRSSItem() {
        return this;
    }

    @Override
    public int compareTo(SimpleRSSItem another) {
        // Sorts by publication date in ascending order. A null argument counts as smaller than
        // this item.
        return another == null ? 1 : getPubDate().compareTo(another.getPubDate());
    }
    void setLink(String url) {
        mLinkUrl = url;
    }

    @Override
    public String toString() {
        return getTitle();
    }

    @Override
    public int hashCode() {
        // Hashes only the link, matching equals. Two items with the same link count as duplicates
        // even if their titles differ, so a HashSet keeps only one of them.
        return mLinkUrl == null ? 0 : mLinkUrl.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof SimpleRSSItemImpl)) {
            return false;
        }

        SimpleRSSItemImpl other = (SimpleRSSItemImpl) object;
        return mLinkUrl == null ? other.getLinkUrl() == null : mLinkUrl
                .equals(other.getLinkUrl());
    }
    @Override
    public String getVideoDuration(Context context) {
        return "";
    }
}
