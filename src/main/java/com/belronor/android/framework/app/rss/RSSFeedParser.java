package com.belronor.android.framework.app.rss;

import com.belronor.android.framework.utils.ParserUtils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads an RSS 2.0 feed (SAX, namespace-aware) into items: an item with Media RSS elements (media:content,
 * media:thumbnail, also inside media:group) is a media item, any other a simple link item.
 */
class RSSFeedParser extends DefaultHandler {

    private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";

    private final List<RSSItem> mItems = new ArrayList<>();
    private final StringBuilder mText = new StringBuilder();
    private final List<MRSSContent> mContents = new ArrayList<>(2);
    private boolean mInItem;
    private String mTitle;
    private String mLink;
    private String mDescription;
    private String mGuid;
    private Date mPubDate;
    private RSSThumbnail mThumbnail;

    List<RSSItem> getItems() {
        return mItems;
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName,
            final Attributes attributes) {
        mText.setLength(0);
        if ("item".equals(localName) && uri.isEmpty()) {
            mInItem = true;
            mTitle = mLink = mDescription = mGuid = null;
            mPubDate = null;
            mThumbnail = null;
            mContents.clear();
        } else if (mInItem && MEDIA_NS.equals(uri)) {
            if ("content".equals(localName)) {
                mContents.add(new MRSSContent(attributes.getValue("url"), attributes.getValue("type"),
                        attributes.getValue("medium"), ParserUtils.intValue(attributes.getValue("width"), 0),
                        ParserUtils.intValue(attributes.getValue("height"), 0),
                        (float) ParserUtils.doubleValue(attributes.getValue("duration"), 0),
                        "nonstop".equals(attributes.getValue("expression"))));
            } else if ("thumbnail".equals(localName) && mThumbnail == null) {
                mThumbnail = new RSSThumbnail(attributes.getValue("url"));
            }
        }
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) {
        mText.append(ch, start, length);
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) {
        if (!mInItem || !uri.isEmpty()) {
            return;
        }
        final String text = mText.toString().trim();
        switch (localName) {
            case "title":
                mTitle = text;
                break;
            case "link":
                mLink = text;
                break;
            case "description":
                mDescription = text;
                break;
            case "guid":
                mGuid = text;
                break;
            case "pubDate":
                mPubDate = parseDate(text);
                break;
            case "item":
                mInItem = false;
                mItems.add(createItem());
                break;
            default:
                break;
        }
    }

    private RSSItem createItem() {
        final AbstractRSSItem item;
        if (mContents.isEmpty() && mThumbnail == null) {
            item = new SimpleRSSItemImpl();
        } else {
            final MRSSItemImpl mediaItem = new MRSSItemImpl();
            for (MRSSContent content : mContents) {
                mediaItem.addContent(content);
            }
            mediaItem.setThumbnail(mThumbnail);
            item = mediaItem;
        }
        item.setTitle(mTitle);
        item.setLinkUrl(mLink);
        item.setDescription(mDescription);
        item.setGuid(mGuid);
        item.setPubDate(mPubDate);
        return item;
    }

    /** RFC 822 date, null when absent or unreadable. */
    private static Date parseDate(final String text) {
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
