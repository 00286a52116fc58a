/*
 * Collects the values of one headline feed item through chained setters and hands them all at once
 * to the HeadlineServiceFeed.HeadlineFeedItem constructor. Each setter stores its argument
 * unchanged and returns the same builder, so calls can be chained in any order or repeated, and
 * the last call for a field wins. A field that is never set keeps its Java default: null for the
 * strings, dates, map and set, and zero for the times, priority and colours. The builder does no
 * checking of its own.
 */
package com.belronor.android.framework.app.headlines;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public class HeadlineFeedItemBuilder {

    private String type;
    private String title;
    /**
     * Start and expiry are plain long millisecond values. If left unset they stay 0, and
     * createHeadlineFeedItem passes that 0 through unchanged.
     */
    private long startTimeMillis;
    private long expireTimeMillis;
    private String url;
    private String html;
    private int priority;
    private String iconName;
    /**
     * Colours are kept as the ints given. The builder neither converts nor range-checks them.
     */
    private int backgroundColor;
    private int textColor;
    private String description;
    private String thumbnailUrl;
    private String uniqueID;
    /**
     * Six independent optional dates, three for day-level binding and three for date-and-time
     * binding. Each one is passed through as null unless its setter was called.
     */
    private Date bindToDate;
    private Date bindToDateStart;
    private Date bindToDateEnd;
    private Date bindToDateAndTime;
    private Date bindToDateAndTimeStart;
    private Date bindToDateAndTimeEnd;
    /**
     * The builder holds references to the map and set rather than copies. Changes the caller makes
     * to them before createHeadlineFeedItem are therefore what the item receives.
     */
    private Map<String, String> parameters;
    private Set<String> tags;

    public HeadlineFeedItemBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public HeadlineFeedItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public HeadlineFeedItemBuilder setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
        return this;
    }

    public HeadlineFeedItemBuilder setExpireTimeMillis(long expireTimeMillis) {
        this.expireTimeMillis = expireTimeMillis;
        return this;
    }

    public HeadlineFeedItemBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public HeadlineFeedItemBuilder setHtml(String html) {
        this.html = html;
        return this;
    }

    public HeadlineFeedItemBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public HeadlineFeedItemBuilder setIconName(String iconName) {
        this.iconName = iconName;
        return this;
    }

    public HeadlineFeedItemBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public HeadlineFeedItemBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public HeadlineFeedItemBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public HeadlineFeedItemBuilder setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        return this;
    }

    public HeadlineFeedItemBuilder setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
        return this;
    }

    public HeadlineFeedItemBuilder setBindToDate(Date bindToDate) {
        this.bindToDate = bindToDate;
        return this;
    }

    public HeadlineFeedItemBuilder setBindToDateStart(Date bindToDateStart) {
        this.bindToDateStart = bindToDateStart;
        return this;
    }

    public HeadlineFeedItemBuilder setBindToDateEnd(Date bindToDateEnd) {
        this.bindToDateEnd = bindToDateEnd;
        return this;
    }

    public HeadlineFeedItemBuilder setBindToDateAndTime(Date bindToDateAndTime) {
        this.bindToDateAndTime = bindToDateAndTime;
        return this;
    }

    public HeadlineFeedItemBuilder setBindToDateAndTimeStart(Date bindToDateAndTimeStart) {
        this.bindToDateAndTimeStart = bindToDateAndTimeStart;
        return this;
    }

    public HeadlineFeedItemBuilder setBindToDateAndTimeEnd(Date bindToDateAndTimeEnd) {
        this.bindToDateAndTimeEnd = bindToDateAndTimeEnd;
        return this;
    }

    public HeadlineFeedItemBuilder setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
        return this;
    }

    public HeadlineFeedItemBuilder setTags(Set<String> tags) {
        this.tags = tags;
        return this;
    }

    /**
     * Each call builds a new item from the current field values, so the builder can be reused. For
     * example, changing only setTitle and calling again gives a second item that shares every
     * other value. Arguments are passed by position, so this order must match the constructor's
     * parameter order. Swapping two values of the same type, such as url and html, would still
     * compile.
     */
    public HeadlineServiceFeed.HeadlineFeedItem createHeadlineFeedItem() {
        return new HeadlineServiceFeed.HeadlineFeedItem(
                type,
                title,
                startTimeMillis,
                expireTimeMillis,
                url,
                html,
                priority,
                iconName,
                backgroundColor,
                textColor,
                description,
                thumbnailUrl,
                uniqueID,
                bindToDate,
                bindToDateStart,
                bindToDateEnd,
                bindToDateAndTime,
                bindToDateAndTimeStart,
                bindToDateAndTimeEnd,
                parameters,
                tags
        );
    }
}
