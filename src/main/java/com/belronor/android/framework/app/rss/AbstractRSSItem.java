package com.belronor.android.framework.app.rss;

import android.text.TextUtils;

import java.util.Date;

/**
 * What every RSS item has: title, link, publication date, description and guid.
 */
abstract class AbstractRSSItem implements RSSItem {

    protected String mLinkUrl;
    private String mTitle;
    private Date mPubDate;
    private String mDescription;
    private String mGuid;

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getLinkUrl() {
        return mLinkUrl;
    }

    @Override
    public Date getPubDate() {
        return mPubDate;
    }

    @Override
    public boolean hasPubDate() {
        return mPubDate != null;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    /** The guid, else the link. */
    @Override
    public String getUniqueId() {
        return TextUtils.isEmpty(mGuid) ? mLinkUrl : mGuid;
    }

    @Override
    public String getPresentUrl(final RSSContext rssContext) {
        return getLinkUrl();
    }

    @Override
    public String getPresentType(final RSSContext rssContext) {
        return TextUtils.isEmpty(getLinkUrl()) ? "" : "web";
    }

    @Override
    public boolean isMRSSItem() {
        return false;
    }

    @Override
    public MRSSItem asMRSSItem() {
        return null;
    }

    @Override
    public boolean isSimpleRSSItem() {
        return false;
    }

    @Override
    public SimpleRSSItem asSimpleRSSItem() {
        return null;
    }

    void setTitle(final String title) {
        mTitle = title;
    }

    void setLinkUrl(final String linkUrl) {
        mLinkUrl = linkUrl;
    }

    void setPubDate(final Date pubDate) {
        mPubDate = pubDate;
    }

    void setDescription(final String description) {
        mDescription = description;
    }

    void setGuid(final String guid) {
        mGuid = guid;
    }

    @Override
    public String toString() {
        return getTitle();
    }
}
