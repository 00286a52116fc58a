package com.belronor.android.framework.app.analytics;

import android.content.Context;
import android.os.Build;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.settings.ConfigParameters;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The internal analytics (Flurry, parameter "apiKey"): every event, screen, video quartile, layer choice and error.
 */
public class FlurryAnalyticsProvider implements IAnalyticsProvider {

    private final WSIApp mWsiApp;

    public FlurryAnalyticsProvider(final ConfigParameters configParameters, final WSIApp wsiApp) {
        mWsiApp = wsiApp;
        FlurryAgent.init(wsiApp, configParameters.getParameter("apiKey"));
    }

    @Override
    public boolean canHandle(final IApplicationEvent analyticEvent) {
        return analyticEvent != null;
    }

    @Override
    public void onStartSession(final Context context) {
        FlurryAgent.onStartSession(context);
    }

    @Override
    public void onEndSession(final Context context) {
        FlurryAgent.onEndSession(context);
    }

    @Override
    public void onEvent(final AnalyticEvent analyticEvent, final String[] params) {
        final Map<String, String> data = new HashMap<String, String>();
        if (params != null && params.length > 0) {
            data.put("Name", params[0]);
        }
        FlurryAgent.logEvent(AnalyticEvent.getAnalyticTag(analyticEvent), data);
    }

    @Override
    public void onPageOpen(final IApplicationEvent analyticsEvent, final Navigator.NavigationAction navigationAction) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("Action", String.valueOf(navigationAction));
        FlurryAgent.logEvent("Page" + AnalyticEvent.getAnalyticTag(analyticsEvent), data);
    }

    @Override
    public void onVideoPlayed(final String videoUrl, final String videoTitle, final int quartilePercent) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("Title", videoTitle);
        data.put("Percentage", String.valueOf(quartilePercent));
        FlurryAgent.logEvent("VideoView", data);
    }

    @Override
    public void onRSSItemOpened(final String url, final String rssItemTitle) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("Title", rssItemTitle);
        FlurryAgent.logEvent("WebView", data);
    }

    @Override
    public void onLayerSelection(final String layerName, final boolean isOn) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put(layerName, isOn ? "on" : "off");
        FlurryAgent.logEvent("LayerSelection", data);
    }

    @Override
    public void onError(final String callerEventId, final String message, final Throwable t) {
        FlurryAgent.onError(callerEventId, message, t);
    }

    @Override
    public void reportAppAndOSVersion(final String eventName) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("AppVersion", mWsiApp.getAppVersion());
        data.put("OSVersion", Build.VERSION.RELEASE);
        FlurryAgent.logEvent(eventName, data);
    }
}
