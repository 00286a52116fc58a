package com.belronor.android.framework.app.analytics;

import android.content.Context;

import com.belronor.android.framework.app.ui.navigation.Navigator;

/**
 * An analytics service the application reports its sessions, screens and events to.
 */
public interface IAnalyticsProvider {

    boolean canHandle(IApplicationEvent analyticEvent);

    void onStartSession(Context context);

    void onEndSession(Context context);

    void onEvent(AnalyticEvent analyticEvent, String[] params);

    void onPageOpen(IApplicationEvent analyticsEvent, Navigator.NavigationAction navigationAction);

    void onVideoPlayed(String videoUrl, String videoTitle, int quartilePercent);

    void onRSSItemOpened(String url, String rssItemTitle);

    void onLayerSelection(String layerName, boolean isOn);

    void onError(String callerEventId, String message, Throwable t);

    void reportAppAndOSVersion(String eventName);
}
