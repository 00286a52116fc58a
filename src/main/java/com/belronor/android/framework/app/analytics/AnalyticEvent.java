package com.belronor.android.framework.app.analytics;

import com.belronor.android.framework.utils.DestinationEndPoint;

/**
 * The application's analytics events. A public event is reported to the public analytics services (Adobe);
 * the others (the ads' delivery) only to the internal ones.
 */
public enum AnalyticEvent implements IApplicationEvent {
    AD_SERVED("AdServed", false),
    AD_FAILED("AdFailed", false),
    AD_OPENED("AdOpened", false),
    CURRENT("Current", true),
    OVERLAY_OPEN_CALLOUT("OverlayOpenCallout", true),
    SHARE("Share", true);

    private final String mTag;
    private final boolean mPublic;

    AnalyticEvent(final String tag, final boolean isPublic) {
        mTag = tag;
        mPublic = isPublic;
    }

    /**
     * @return the name the analytics services know the event or the screen by: "VideoTraffic" for the screen
     * "video_traffic"; null for null
     */
    public static String getAnalyticTag(final IApplicationEvent event) {
        if (event instanceof AnalyticEvent) {
            return ((AnalyticEvent) event).mTag;
        }
        if (event instanceof DestinationEndPoint) {
            final StringBuilder tag = new StringBuilder();
            for (String word : ((DestinationEndPoint) event).getStrID().split("_")) {
                if (word.length() > 0) {
                    tag.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
                }
            }
            return tag.toString();
        }
        return null;
    }

    /** @return whether the public services report the event: the public events and every real screen */
    public static boolean isPublicEvent(final IApplicationEvent event) {
        if (event instanceof AnalyticEvent) {
            return ((AnalyticEvent) event).mPublic;
        }
        return event instanceof DestinationEndPoint && event != DestinationEndPoint.INVALID;
    }
}
