/*
 * Sends app analytics to the Adobe Mobile SDK. Page openings become tracked states, while events,
 * video progress and RSS item opens become tracked actions. Session start and end switch lifecycle
 * data collection on and off. Every tracked call carries common values from addCommonValues: app
 * name, current location description and app version. All keys share the app.screeninfo. prefix.
 * Layer selection, errors and version reporting are ignored.
 */
package com.belronor.android.framework.app.analytics;

import android.content.Context;
import android.util.Log;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.settings.ConfigParameters;
import com.belronor.android.weather.R;

import java.util.HashMap;
import java.util.Map;

public class AdobeCBSAnalyticsProvider implements IAnalyticsProvider {

    private static final String TAG = "AdobeCBSAnalytics";

    private static final String ACTION_STR = "Action";
    private static final String URL_STR = "url";
    private static final String NAME_STR = "Name";
    private static final String PAGE_NAME_STR = "PageName";
    private static final String CONTENT_TYPE_STR = "ContentType";
    private static final String VIDEO_STR = "video";

    /**
     * Prefix for every context data key sent to Adobe; for example, NAME_STR becomes
     * "app.screeninfo.Name".
     */
    private static final String NAMESPACE_STR = "app.screeninfo.";
    private WSIApp mWsiApp;

    /**
     * wsiApp is stored before the check and must not be null, since its application context is
     * handed to the SDK. A null configParameters is rejected with NullPointerException.
     */
    public AdobeCBSAnalyticsProvider(ConfigParameters configParameters, WSIApp wsiApp) throws NullPointerException {
        mWsiApp = wsiApp;
        if (configParameters == null) {
            throw new NullPointerException("null ConfigParameters");
        }

        // Configure lifecycle metrics
        Config.setContext(wsiApp.getApplicationContext());
        Config.setDebugLogging(AppConfigInfo.DEBUG);

        // Display Adobe SDK settings
        if (AppConfigInfo.DEBUG) {
            // Debug builds log the tracking identifier and SDK version once, when the provider is
            // constructed.
            Log.d(
                    TAG,
                    String.format(
                            " UserId:%s Version:%s",
                            Analytics.getTrackingIdentifier(),
                            Config.getVersion()));
        }
    }

    private void addCommonValues(Map<String, Object> data) {

        WSIAppLocationsSettings locSettings = mWsiApp.getSettingsManager().getSettings(WSIAppLocationsSettings.class);
        // Falls back to "unknown" when there are no location settings or no current location.
        String loc = "unknown";
        if (locSettings != null && locSettings.getCurrentLocation() != null) {
            loc = locSettings.getCurrentLocation().getLongDescription(false);
        }
        String appName = mWsiApp.getAppName();
        // The app name that is reported comes from the app_name string resource.
        appName = mWsiApp.getResources().getString(R.string.app_name);

        data.put(NAMESPACE_STR + "appname", appName);
        data.put(NAMESPACE_STR + "region", loc);
        data.put(NAMESPACE_STR + "version", mWsiApp.getAppVersion());
    }

    @Override
    public boolean canHandle(IApplicationEvent analyticEvent) {
        // Accepts only the events that AnalyticEvent classifies as public.
        return AnalyticEvent.isPublicEvent(analyticEvent);
    }

    /**
     * Lifecycle collection resumes here and pauses in onEndSession, so the two calls bracket a
     * session.
     */
    @Override
    public void onStartSession(Context context) {
        // Lifecycle measurement
        Config.collectLifecycleData();
    }

    @Override
    public void onEndSession(Context context) {
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onEvent(AnalyticEvent analyticEvent, String[] params) {
        String analyticTag;
        Map<String, Object> data = null;

        // Only the first parameter is kept, under app.screeninfo.Name, and any further ones are
        // dropped. With no parameters the map stays null until trackAction creates one.
        if (params != null && params.length > 0) {
            data = new HashMap<>(1);
            data.put(NAMESPACE_STR + NAME_STR, params[0]);
        }
        analyticTag = AnalyticEvent.getAnalyticTag(analyticEvent);
        trackAction(analyticTag, data);
    }

    @Override
    public void onPageOpen(IApplicationEvent analyticsEvent, Navigator.NavigationAction navigationAction) {

        String analyticInfo = AnalyticEvent.getAnalyticTag(analyticsEvent);
        // add panel to name
        if (navigationAction.equals(Navigator.NavigationAction.PANEL_VIEW)) {
            analyticInfo = analyticInfo + "Panel";
        }
        Map<String, Object> data = new HashMap<>(1);
        addCommonValues(data);
        data.put(NAMESPACE_STR + "name", analyticInfo);
        // The same string serves as the state name, the page name and the section.
        data.put(NAMESPACE_STR + "section", analyticInfo);

        Analytics.trackState(analyticInfo, data);

        // Debug builds log every key/value pair sent, each formatted as 'key'='value'.
        if(AppConfigInfo.DEBUG){
            StringBuilder keys = new StringBuilder();
            if (data != null) {
                for (Map.Entry<String, Object> entry: data.entrySet()) {
                    keys.append(String.format(" '%s'='%s'", entry.getKey(), entry.getValue()));
                }
            }
            Log.d(TAG, String.format("Adobe(%s), trackState('%s', Dic=[%s])",
                    Analytics.getTrackingIdentifier(),
                    analyticInfo,
                    keys.toString()));
        }

    }

    @Override
    public void onVideoPlayed(String videoUrl, String videoTitle, int quartilePercent) {
        // Video progress is sent as a VideoView action whose Percentage key carries the quartile
        // percent given by the caller.
        final String ACTION_VIEW = "VideoView";
        String eventName = ACTION_VIEW;

        Map<String, Object> data = new HashMap<>(4);
        data.put(NAMESPACE_STR + "Url", videoUrl);
        data.put(NAMESPACE_STR + "Title", videoTitle);
        data.put(NAMESPACE_STR + "Action", ACTION_VIEW);
        data.put(NAMESPACE_STR + CONTENT_TYPE_STR, VIDEO_STR);
        data.put(NAMESPACE_STR + "Percentage", quartilePercent);

        // send track
        trackAction(eventName, data);
    }

    @Override
    public void onRSSItemOpened(String url, String rssItemTitle) {
        final String eventName = "WebView";
        Map<String, Object> data = new HashMap<>(4);

        data.put(NAMESPACE_STR + "Url", url);
        data.put(NAMESPACE_STR + "Title", rssItemTitle);
        data.put(NAMESPACE_STR + "Action", "WebView");
        // RSS items are tracked as WebView actions with content type "url" instead of "video".
        data.put(NAMESPACE_STR + CONTENT_TYPE_STR, URL_STR);
        trackAction(eventName, data);
    }

    @Override
    public void onLayerSelection(String layerName, boolean isOn) {
        //NO-OP
    }

    @Override
    public void onError(String callerEventId, String message, Throwable t) {
        //NO-OP
    }

    @Override
    public void reportAppAndOSVersion(String eventName) {
        //NO-OP
    }

    /**
     * Common values are added to every action after the caller's keys, so even a null map produces
     * a call with app name, region and version.
     */
    private void trackAction(String eventName, Map<String, Object> data) {
        if (data == null) {
            data = new HashMap<>();
        }
        addCommonValues(data);
        Analytics.trackAction(eventName, data);
        
        if (AppConfigInfo.DEBUG) {
            StringBuilder keys = new StringBuilder();
            if (data != null) {
                for (Map.Entry<String, Object> entry: data.entrySet()) {
                    keys.append(String.format(" '%s'='%s'", entry.getKey(), entry.getValue()));
                }
            }
            Log.d(TAG, String.format("Adobe(%s), trackAction('%s', Dic[%s])",
                    Analytics.getTrackingIdentifier(),
                    eventName,
                    keys.toString()));
        }
    }
}
