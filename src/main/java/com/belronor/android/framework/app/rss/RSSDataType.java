package com.belronor.android.framework.app.rss;

/**
 * The kinds of RSS data the application loads.
 */
public enum RSSDataType {
    /** The MRSS playlist of a multi-graphic headline. */
    MRSS_HEADLINE
}
